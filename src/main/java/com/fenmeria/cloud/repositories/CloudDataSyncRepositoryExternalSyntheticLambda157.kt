/*
 * Turns a finished cloud read into local saves. With classId 0, each document of a query snapshot
 * becomes a User saved through the user service. With classId 1, downloaded bytes become a menu's
 * image saved through the menu service. Each public constructor fixes classId and stores in
 * authOrMenu the FirebaseAuth or Menu that its branch later casts back. After every save the
 * branch notifies sync observers with timestamp and a table name, then calls refreshSyncDatenew
 * with the shared AtomicLong, syncIndex and counter. The Ref holders are read only when invoke
 * runs, so changes made to them before the task finishes are seen.
 */
package com.fenmeria.cloud.repositories

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.QuerySnapshot
import com.fenmeria.model.Constants
import com.fenmeria.model.Menu
import com.fenmeria.model.User
import com.fenmeria.services.MenuService
import com.fenmeria.services.UserService

import java.util.Date
import java.util.concurrent.atomic.AtomicLong

import kotlin.jvm.internal.Ref

// classId 0 syncs users from a query snapshot, classId 1 stores a downloaded menu image.
class CloudDataSyncRepositoryExternalSyntheticLambda157 private constructor(
    @JvmField val repository: CloudDataSyncRepository,
    @JvmField val timestamp: Long,
    @JvmField val authOrMenu: Any,
    @JvmField val lastSyncDate: Ref.ObjectRef<*>,
    @JvmField val syncDateRef: Ref.ObjectRef<*>,
    @JvmField val syncIndex: Int,
    @JvmField val counter: Ref.IntRef,
    @JvmField val classId: Int
) : Function1<Any?, Any?> {

    /**
     * Sets classId 0. Here authOrMenu holds the FirebaseAuth whose signed-in email is compared
     * with stored users.
     */
    constructor(
        repository: CloudDataSyncRepository,
        timestamp: Long,
        auth: FirebaseAuth,
        lastSyncDate: Ref.ObjectRef<*>,
        syncDateRef: Ref.ObjectRef<*>,
        syncIndex: Int,
        counter: Ref.IntRef
    ) : this(repository, timestamp, auth, lastSyncDate, syncDateRef, syncIndex, counter, 0)

    /**
     * Sets classId 1. Here authOrMenu holds the Menu whose image is replaced. Note the argument
     * order differs from the other constructor.
     */
    constructor(
        menu: Menu,
        repository: CloudDataSyncRepository,
        lastSyncDate: Ref.ObjectRef<*>,
        syncDateRef: Ref.ObjectRef<*>,
        syncIndex: Int,
        counter: Ref.IntRef,
        timestamp: Long
    ) : this(repository, timestamp, menu, lastSyncDate, syncDateRef, syncIndex, counter, 1)

    override fun invoke(p0: Any?): Any? {
        // Only 0 selects user sync. Any other classId takes the menu branch, which needs a
        // ByteArray argument and a Menu in authOrMenu, or the casts throw.
        when (classId) {
            0 -> {
                val iterator = (p0 as QuerySnapshot).iterator()
                while (iterator.hasNext()) {
                    val snapshot = iterator.next()
                    val user = User()
                    val data = snapshot.data
                    // Only the logged copy leaves out the password key. The full map still fills
                    // the user below.
                    repository.log.info("userData ->" + data.filterKeys { it != "password" })
                    // toString followed by toInt or toLong turns a missing key into the text
                    // "null", which throws NumberFormatException. The same holds for id and
                    // roleCode.
                    user.enabled = data["enabled"].toString().toInt()
                    user.password = data["password"] as String
                    user.id = data["id"].toString().toLong()
                    // A missing role stays null, while a missing phone, country_code or mail
                    // becomes an empty string.
                    if (data["role"] != null) {
                        user.role = data["role"] as String
                    } else {
                        user.role = null
                    }
                    user.roleCode = data["roleCode"].toString().toInt()
                    user.username = data["username"] as String
                    if (data["phone"] != null) {
                        user.phone = data["phone"] as String
                    } else {
                        user.phone = ""
                    }
                    if (data["country_code"] != null) {
                        user.country_code = data["country_code"] as String
                    } else {
                        user.country_code = ""
                    }
                    if (data["mail"] != null) {
                        user.mail = data["mail"] as String
                    } else {
                        user.mail = ""
                    }
                    val userService: UserService = repository.userService
                    val id = user.id
                    // The stored copy is read before the update so that its old mail can be
                    // compared with the incoming one below.
                    val storedUser = userService.getUser(id)
                    val action = Constants.DataOperationAction.CLOUD.action
                    repository.userService.update(user, false, action)
                    val description = Constants.TableName.USER.description
                    CloudDataSyncRepository.notifySyncObservers(timestamp, description)
                    // A current-user event is possible only if the replaced record had a mail and
                    // someone is signed in with an email. A user not stored before raises none.
                    if (storedUser != null && storedUser.mail != null) {
                        val auth = authOrMenu as FirebaseAuth
                        if (auth.currentUser != null) {
                            val currentUser: FirebaseUser = auth.currentUser!!
                            if (currentUser.email != null) {
                                val mail = storedUser.mail
                                // Compares by the old stored mail. For example, stored "x" equals
                                // the signed-in email and incoming is "y", so the event reports a
                                // mail change. If incoming is still "x", it reports a plain
                                // update.
                                if (mail == auth.currentUser!!.email) {
                                    if (storedUser.mail != user.mail) {
                                        CloudDataSyncRepository.notifySyncActivityObservers("CurrentUserSyncUpdateMailChanged")
                                    } else {
                                        CloudDataSyncRepository.notifySyncActivityObservers("CurrentUserSyncUpdate")
                                    }
                                } else if (repository.settingsService.getValue("lastUserIdLogged") != null) {
                                    val userId = user.id
                                    val value = repository.settingsService.getValue("lastUserIdLogged")
                                    // Otherwise the user counts as current when its id equals the
                                    // lastUserIdLogged setting. For example, setting "42" and user
                                    // id 42 fires CurrentUserSyncUpdate.
                                    if (userId == value.toLong()) {
                                        CloudDataSyncRepository.notifySyncActivityObservers("CurrentUserSyncUpdate")
                                    }
                                }
                            }
                        }
                    }
                    val date = lastSyncDate.element as Date?
                    val syncDate = syncDateRef.element as AtomicLong
                    val count = counter.element
                    // refreshSyncDatenew runs once per document, using the counter value as it
                    // stands at that moment.
                    repository.refreshSyncDatenew(syncDate, syncIndex, count)
                }
                // An empty snapshot skips the loop, so nothing is saved, notified or refreshed.
                return Unit
            }
            else -> {
                val bytes = p0 as ByteArray
                val menu = authOrMenu as Menu
                // The held Menu object itself is changed before update persists it, so other
                // holders of that object see the new bytes.
                menu.imgData = bytes
                val menuService: MenuService = repository.menuService
                val action = Constants.DataOperationAction.CLOUD.action
                menuService.update(menu, action)
                val date = lastSyncDate.element as Date?
                val syncDate = syncDateRef.element as AtomicLong
                val count = counter.element
                // In this branch the sync date is refreshed before observers are told, which is
                // the reverse of the user branch.
                repository.refreshSyncDatenew(syncDate, syncIndex, count)
                val description = Constants.TableName.MENU.description
                CloudDataSyncRepository.notifySyncObservers(timestamp, description)
                val message = "SuccessFull -> getMenuImageFromCloudOperation (Jordan) -> " + menu.menuName
                repository.log.info(message)
                return Unit
            }
        }
    }
}
