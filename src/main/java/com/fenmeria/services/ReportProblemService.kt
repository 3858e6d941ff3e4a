/*
 * Gathers diagnostics for a problem report and turns them into a mail intent and, in some cases, a
 * queued background upload. reportProblem and reportProblemRemoteLog first prepare the current
 * flavor's log folder by calling Util.cleanDirectory, adding a screenshot (user reports only) and
 * writing database and spreadsheet backups. sendMail or sendRemoteMail then write a device and app
 * summary file, call collectAndCompressFiles to zip the log folder, and use that archive both as
 * the mail attachment and as the file handed to UploadService. Branches are picked by comparing
 * the literal "waiterPlay" with Constants.FlavorType descriptions, so each flavor uses its own
 * directories from Constants, ConstantsWaiter, ConstantsKitchen, ConstantsRemote or
 * ConstantsBupos. destinationFile is the state shared between steps: collectAndCompressFiles sets
 * it and the mail methods read it afterwards, so that call must come first.
 */
package com.fenmeria.services

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.database.DatabaseUtils
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.StrictMode
import android.provider.Settings
import android.view.View

import androidx.core.app.JobIntentService
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.firebase.ui.auth.AuthUI
import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cloud.dagger.AppComponent
import com.fenmeria.dao.DatabaseHelper
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.ConstantsBupos
import com.fenmeria.model.ConstantsKitchen
import com.fenmeria.model.ConstantsRemote
import com.fenmeria.model.ConstantsWaiter
import com.fenmeria.model.ReposException
import com.fenmeria.s3.UploadService
import com.fenmeria.util.Util
import com.reposwaiter.R

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream


import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The report and mail methods need an instance because they share destinationFile and read
 * settingsService. The companion members stand alone and can be called without one.
 */
class ReportProblemService
{    
    // Path of the archive from the latest collectAndCompressFiles call. Being lateinit, it throws
    // UninitializedPropertyAccessException if read before that call. sendMail and sendRemoteMail
    // read its name, existence and path only after calling collectAndCompressFiles.
    lateinit var destinationFile: File
    // Resolved when the instance is built, so AppData.mainApplication and its component must
    // already be set up.
    val settingsService: SettingsService=  (AppData.mainApplication.component as AppComponent).settingsService
    
    // Database lookups and zip helpers that use only AppData.dbHelper, the file system and the
    // shared logger. @JvmStatic lets Java callers use them as plain static methods.
    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(ReportProblemService::class.java)

        /**
         * Counts rows rather than reading an id. The result is the row count of ORDERS plus that
         * of ARCHIVE_ORDERS, so 120 live and 880 archived orders give 1000.
         * DatabaseUtils.queryNumEntries runs a COUNT query for each table. A database error is
         * logged and rethrown, so sendMail and sendRemoteMail fail with it instead of reporting a
         * partial count.
         */
        @JvmStatic
        fun getLastOrderId(): Long
        {
            var count: Long
            AppData.dbHelper.writableDatabase
            try {
                count = DatabaseUtils.queryNumEntries(AppData.dbHelper.writableDatabase, "ORDERS") 
                count += DatabaseUtils.queryNumEntries(AppData.dbHelper.writableDatabase, "ARCHIVE_ORDERS")
            } catch (e: Throwable) {
                log.error("db error. getLastOrderId: " + Util.getErrorMsg(e))
                throw e
            }
            return count
        }

        /**
         * Returns the MESSAGE column of the first row that SURVEY yields. With no ORDER BY, which
         * row comes first is up to SQLite. An empty table leaves the default "--". Errors inside
         * the try, including a missing column (getColumnIndex gives -1 and getString then throws),
         * are logged and also return "--". A NULL MESSAGE returns null, which prints as "null" in
         * the summary. Opening the database happens before the try, so a failure there still
         * propagates.
         */
        @JvmStatic
        fun getLastSurveyComment():String?
        {
            val db = AppData.dbHelper.writableDatabase
            var callFrom: String? = "--"
            try {
                 val query =
                     "SELECT MESSAGE FROM SURVEY"
                 // use closes the cursor on both the normal and the exceptional path.
                 db.rawQuery(query, null).use {
                     if (it.moveToNext()) {
                         callFrom = it.getString(it.getColumnIndex("MESSAGE"))
                     }
                 }
            } catch (e: Throwable) {
                log.error("db error. getLastSurveyComment: " + Util.getErrorMsg(e))
                e.stackTrace
            }

            return callFrom
        }

        /**
         * Same pattern as getLastSurveyComment, for the POINT column. The first row's value is
         * read as text, and "--" is returned when the table is empty or the query inside the try
         * fails.
         */
        @JvmStatic
        fun getLastSurveyRate():String?
        {
            val db = AppData.dbHelper.writableDatabase
            var callFrom: String? = "--"
            try {
                val query =
                    "SELECT POINT FROM SURVEY"
                db.rawQuery(query, null).use {
                    if (it.moveToNext()) {
                        callFrom = it.getString(it.getColumnIndex("POINT"))
                    }
                }
            } catch (e: Throwable) {
                log.error("db error. getLastSurveyRate: " + Util.getErrorMsg(e))
                e.stackTrace
            }

            return callFrom

        }

        /**
         * Reads the SETTINGS value stored under SUBSCRIBERS_PLAYSTORE as a string, or "false" when
         * there is no such row. The loop keeps overwriting, so with duplicate rows the last one
         * returned wins: rows "false" then "true" give "true". Unlike the survey lookups, a query
         * error is logged and rethrown, which aborts the mail method calling it.
         */
        @JvmStatic
        fun isSub():String?
        {
            val db = AppData.dbHelper.writableDatabase
            var callFrom: String? = "false"
            try {
                val query =
                    "SELECT VALUE FROM SETTINGS WHERE NAME=?"
                // The setting name is bound as a selection argument, not concatenated into the
                // SQL.
                db.rawQuery(query, arrayOf("SUBSCRIBERS_PLAYSTORE")).use {
                    while (it.moveToNext()) {
                        callFrom = it.getString(it.getColumnIndex("VALUE"))

                    }
                }
            } catch (e: Throwable) {
                log.error("db error. isSub: " + Util.getErrorMsg(e))
                throw e
            }

            return callFrom

        }

        /**
         * Returns ITEM_NAME of the first PLAYSTORE_HISTORY row whose PURCHASE_STATUS matches 1. It
         * returns "---" when no row matches or when the query inside the try fails. Errors are
         * logged, not rethrown.
         */
        @JvmStatic
        fun getActiveSub():String?
        {
            val db = AppData.dbHelper.writableDatabase
            var callFrom: String? = "---"
            try {
                val query =
                    "SELECT ITEM_NAME FROM PLAYSTORE_HISTORY WHERE PURCHASE_STATUS=?"

                // rawQuery takes only string arguments, so the status 1 is bound as the text "1".
                db.rawQuery(query, arrayOf(1.toString())).use {
                    if (it.moveToNext()) {
                        callFrom = it.getString(it.getColumnIndex("ITEM_NAME"))
                    }
                }
            } catch (e: Throwable) {
                log.error("db error. getActiveSub: " + Util.getErrorMsg(e))
                e.stackTrace
            }

            return callFrom

        }

        /**
         * Renders the view into a JPEG named screenshotName plus ".jpg" inside the current
         * flavor's log folder, which is the folder zipped later. Each branch creates the folder if
         * needed, copies the view's drawing cache into a new Bitmap and writes it at quality 100.
         * If no flavor branch matches, nothing is written. Any failure is logged and swallowed, so
         * a report continues without a screenshot instead of failing.
         */
        @JvmStatic
        fun takeScreenshot(v: View, screenshotName: String) {
            try {
                    if ("waiterPlay".equals(Constants.FlavorType.REPOS.description) || "waiterPlay".equals(
                            Constants.FlavorType.REPOS_PLAY_STORE.description
                        )
                    ) {

                        val destinationFolder = Constants.DIRECTORY_LOG_FILES
                        val folder = File(destinationFolder)
                        // mkdir returns false both when the folder already exists and when it
                        // cannot be made; isDirectory tells those apart. The method gives up only
                        // when there is no folder to write into. mkdir creates just the last path
                        // level, so a missing parent also ends here.
                        if (!folder.mkdir() && !folder.isDirectory) {
                            log.error("Source directory($destinationFolder) could NOT be found")
                            return
                        }

                        val imagePath = "$destinationFolder/$screenshotName.jpg"
                        // The drawing cache has to be on before drawingCache returns a bitmap;
                        // buildDrawingCache renders it now.
                        v.isDrawingCacheEnabled = true
                        v.buildDrawingCache()
                        // Bitmap.createBitmap copies the cache, so the image stays valid after the
                        // cache is switched off on the next line.
                        val bm = Bitmap.createBitmap(v.drawingCache)
                        v.isDrawingCacheEnabled = false
                        val imageFile = File(imagePath)
                        val fout = FileOutputStream(imageFile)
                        // Quality 100 is the highest JPEG setting. FileOutputStream truncates an
                        // existing file, so a second screenshot with the same name replaces the
                        // first.
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, fout)
                        fout.flush()
                        fout.close()
                        return
                    }
                    // Same steps for the flavors covered by ConstantsBupos, writing into that log
                    // folder.
                    if ("waiterPlay".equals(Constants.FlavorType.BUPOS.description) || "waiterPlay".equals(
                            Constants.FlavorType.BUPOS_PLAY_STORE.description
                        )
                    ) {
                        val destinationFolder = ConstantsBupos.DIRECTORY_LOG_FILES
                        val folder = File(destinationFolder)
                        if (!folder.mkdir() && !folder.isDirectory) {
                            log.error("Source directory($destinationFolder) could NOT be found")
                            return
                        }

                        val imagePath = "$destinationFolder/$screenshotName.jpg"
                        v.isDrawingCacheEnabled = true
                        val bm = Bitmap.createBitmap(v.drawingCache)
                        v.isDrawingCacheEnabled = false
                        val imageFile = File(imagePath)
                        val fout = FileOutputStream(imageFile)
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, fout)
                        fout.flush()
                        fout.close()
                        return
                    }
                    // Same steps for the waiter flavor, writing into ConstantsWaiter's log folder.
                    if ("waiterPlay".equals(Constants.FlavorType.WAITER.description)) {
                        val destinationFolder = ConstantsWaiter.DIRECTORY_LOG_FILES
                        val folder = File(destinationFolder)
                        if (!folder.mkdir() && !folder.isDirectory) {
                            log.error("Source directory($destinationFolder) could NOT be found")
                            return
                        }
                        val imagePath = "$destinationFolder/$screenshotName.jpg"
                        v.isDrawingCacheEnabled = true
                        val bm = Bitmap.createBitmap(v.drawingCache)
                        v.isDrawingCacheEnabled = false
                        val imageFile = File(imagePath)
                        val fout = FileOutputStream(imageFile)
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, fout)
                        fout.flush()
                        fout.close()
                        return
                    }
                    // Same steps for the kitchen flavor, writing into ConstantsKitchen's log
                    // folder.
                    if ("waiterPlay".equals(Constants.FlavorType.KITCHEN.description)) {
                        val destinationFolder = ConstantsKitchen.DIRECTORY_LOG_FILES
                        val folder = File(destinationFolder)
                        if (!folder.mkdir() && !folder.isDirectory) {
                            log.error("Source directory($destinationFolder) could NOT be found")
                            return
                        }
                        val imagePath = "$destinationFolder/$screenshotName.jpg"
                        v.isDrawingCacheEnabled = true
                        val bm = Bitmap.createBitmap(v.drawingCache)
                        v.isDrawingCacheEnabled = false
                        val imageFile = File(imagePath)
                        val fout = FileOutputStream(imageFile)
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, fout)
                        fout.flush()
                        fout.close()
                        return
                    }
                    // Same steps for the remote flavor, writing into ConstantsRemote's log folder.
                    if ("waiterPlay".equals(Constants.FlavorType.REMOTE.description)) {
                        val destinationFolder = ConstantsRemote.DIRECTORY_LOG_FILES
                        val folder = File(destinationFolder)
                        if (!folder.mkdir() && !folder.isDirectory) {
                            log.error("Source directory($destinationFolder) could NOT be found")
                            return
                        }
                        val imagePath = "$destinationFolder/$screenshotName.jpg"
                        v.isDrawingCacheEnabled = true
                        val bm = Bitmap.createBitmap(v.drawingCache)
                        v.isDrawingCacheEnabled = false
                        val imageFile = File(imagePath)
                        val fout = FileOutputStream(imageFile)
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, fout)
                        fout.flush()
                        fout.close()
                        return
                    }
            } catch (ex: Throwable) {
                log.error("takeScreenshot error. " + Util.getErrorMsg(ex))
            }
        }

        /**
         * Writes archiveFileName into destinationDirectory as a zip of sourcePath. For a
         * directory, entries come from zipSubFolder with names relative to the source's parent, so
         * the folder's own name leads every entry. If either folder can't be found or made, it
         * logs and returns without an archive and without throwing; collectAndCompressFiles
         * detects this by checking that the file exists. Other failures are logged and rethrown.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun zipFileAtPath(sourcePath: String, destinationDirectory: String, archiveFileName: String) {
            try {
                val sourceFile = File(sourcePath)
                // mkdir creates the source folder when it is absent, and isDirectory accepts one
                // that already exists. Anything else ends the method early.
                if (!sourceFile.mkdir() && !sourceFile.isDirectory) {
                    log.error("Source directory($sourcePath) could NOT be found")
                    return
                }
                val targetDirectory = File(destinationDirectory)
                if (!targetDirectory.mkdir() && !targetDirectory.isDirectory) {
                    log.error("Target directory($destinationDirectory) could NOT be created:")
                    return
                }
                // FileOutputStream truncates an existing archive with this name. The three streams
                // are stacked, so closing zos also closes the buffer and the file.
                val zipFileName = "$destinationDirectory/$archiveFileName"
                val dest = FileOutputStream(zipFileName)
                val d = BufferedOutputStream(dest)
                val zos = ZipOutputStream(d)
                try {
                // Branch for a source that is a plain file: a single entry named after the last
                // path segment.
                if (!sourceFile.isDirectory) {
                    val BUFFER = 2048
                    val data = ByteArray(BUFFER)
                    val fi = FileInputStream(sourcePath)
                    val origin = BufferedInputStream(fi, BUFFER)
                    val fileName: String
                    try {
                        // Trailing empty pieces are dropped first so that a trailing slash does
                        // not produce an empty name. For example, "a/b/c/" splits into a, b, c and
                        // an empty piece, and the entry becomes "c".
                        fileName = sourcePath.split("/").dropLastWhile { it.isEmpty() }.toTypedArray()[sourcePath.split("/").dropLastWhile { it.isEmpty() }.toTypedArray().size - 1]
                    } catch (ex: Throwable) {
                        log.error("getLastPathComponent error. " + Util.getErrorMsg(ex))
                        throw ex
                    }
                    val entry = ZipEntry(fileName)
                    zos.putNextEntry(entry)
                    var count: Int
                    // Copies in 2048-byte chunks until read returns -1 at end of stream. The last
                    // chunk can be shorter, so only count bytes are written each time.
                    do {
                        count = origin.read(data, 0, BUFFER)
                        if (count == -1) {
                            break
                        }
                        zos.write(data, 0, count)
                    } while (true)
                } else {
                    // Passing the parent's length makes entry names start at the source folder.
                    // For source "/d/logs" the parent "/d" has length 2, so "/d/logs/app.log" is
                    // stored as "/logs/app.log".
                    zipSubFolder(zos, sourceFile, sourceFile.parent.length)
                }
                } finally {
                // Closing writes the zip central directory and closes the file stream. It runs
                // on success and on failure; any exception is logged and rethrown.
                zos.close()
                }
            } catch (ex: Throwable) {
                log.error("zipFileAtPath error. " + Util.getErrorMsg(ex))
                throw ex
            }
        }

        /**
         * Recursively adds every file under folder to out, descending into subfolders depth-first.
         * Each entry name is the file's path with its first basePathLength characters cut off.
         * Directories get no entries of their own, so empty folders do not appear in the archive.
         * The caller owns out and closes it; each input file is closed here after copying.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun zipSubFolder(out: ZipOutputStream, folder: File, basePathLength: Int) {
            try {
                    val BUFFER = 2048
                    // listFiles returns null when folder cannot be listed. Assigning that to the
                    // non-null Array type throws NullPointerException, which the catch below logs
                    // and rethrows.
                    val fileList: Array<File> = folder.listFiles()
                    var origin: BufferedInputStream
                    for (file in fileList) {
                        if (file.isDirectory) {
                            // The same basePathLength is passed down, so nested files keep names
                            // relative to the top source folder, not to their own subfolder.
                            zipSubFolder(out, file, basePathLength)
                        } else {
                            val data = ByteArray(BUFFER)
                            val unmodifiedFilePath = file.path
                            val relativePath = unmodifiedFilePath.substring(basePathLength)
                            log.info("Searching SubFolders Path: $relativePath")
                            val fi = FileInputStream(unmodifiedFilePath)
                            origin = BufferedInputStream(fi, BUFFER)
                            try {
                            val entry = ZipEntry(relativePath)
                            out.putNextEntry(entry)
                            var count: Int
                            // also stores each read result in count, so the loop can test for -1
                            // and still write exactly the bytes that were read.
                            while (origin.read(data, 0, BUFFER).also { count = it } != -1) {
                                out.write(data, 0, count)
                            }
                            } finally {
                            // Closing in finally releases the input file even when putNextEntry or
                            // write fails.
                            origin.close()
                            }
                        }
                    }
            } catch (ex: Throwable) {
                log.error("zipSubFolder error. " + Util.getErrorMsg(ex))
                throw ex
            }
        }

    }

     // Zips the current flavor's log folder into its report folder and records the archive in
     // destinationFile. The name is a fixed prefix, a flavor tag for kitchen, waiter and remote
     // builds, then dateString and ".zip"; on a waiter build with stamp S it reads prefix,
     // "_Waiter_", S, ".zip". Flavors not matched by the first four branches use the
     // ConstantsBupos folders. Zip errors are rethrown as ReposException carrying the original
     // message.
     @Throws(ReposException::class)
     fun collectAndCompressFiles(dateString: String) {
        if ("waiterPlay".equals(Constants.FlavorType.REPOS.description) || "waiterPlay".equals(
                Constants.FlavorType.REPOS_PLAY_STORE.description
            )
        ) {
            val compressZipFile = "RePOS".replace(" ", "") + "_" + dateString + ".zip"
            try {
                zipFileAtPath(Constants.DIRECTORY_LOG_FILES, Constants.DIRECTORY_REPORT_PROBLEM, compressZipFile)
                log.info("Sending file " + Constants.DIRECTORY_REPORT_PROBLEM + "/" + compressZipFile)
                // Assigned before the existence check, so destinationFile is set even when no
                // archive was made. The early return below logs the problem but does not throw,
                // and the caller carries on with a path to a missing file.
                destinationFile = File(Constants.DIRECTORY_REPORT_PROBLEM + "/" + compressZipFile)
                if (!destinationFile.isFile) {
                    log.error("File(" + Constants.DIRECTORY_REPORT_PROBLEM + "/" + compressZipFile + ") could NOT be created!")
                    return
                }
            } catch (ex: Throwable) {
                log.error("collectAndCompressFiles error. " + Util.getErrorMsg(ex))
                throw ReposException(ex.message!!.toString())
            }
        } else if ("waiterPlay".equals(Constants.FlavorType.KITCHEN.description)) {
            // Kitchen build: ConstantsKitchen folders and "_Kitchen_" in the name.
            val compressZipFile = "RePOS".replace(" ", "") + "_Kitchen_" + dateString + ".zip"
            try {
                zipFileAtPath(ConstantsKitchen.DIRECTORY_LOG_FILES, ConstantsKitchen.DIRECTORY_REPORT_PROBLEM, compressZipFile)
                log.info("Sending file " + ConstantsKitchen.DIRECTORY_REPORT_PROBLEM + "/" + compressZipFile)
                destinationFile = File(ConstantsKitchen.DIRECTORY_REPORT_PROBLEM + "/" + compressZipFile)
                if (!destinationFile.isFile) {
                    log.error("File(" + ConstantsKitchen.DIRECTORY_REPORT_PROBLEM + "/" + compressZipFile + ") could NOT be created!")
                    return
                }
            } catch (ex: Throwable) {
                log.error("collectAndCompressFiles error. " + Util.getErrorMsg(ex))
                throw ReposException(ex.message!!.toString())
            }
        } else if ("waiterPlay".equals(Constants.FlavorType.WAITER.description)) {
            // Waiter build: ConstantsWaiter folders and "_Waiter_" in the name.
            val compressZipFile = "RePOS".replace(" ", "") + "_Waiter_" + dateString + ".zip"
            try {
                zipFileAtPath(ConstantsWaiter.DIRECTORY_LOG_FILES, ConstantsWaiter.DIRECTORY_REPORT_PROBLEM, compressZipFile)
                log.info("Sending file " + ConstantsWaiter.DIRECTORY_REPORT_PROBLEM + "/" + compressZipFile)
                destinationFile = File(ConstantsWaiter.DIRECTORY_REPORT_PROBLEM + "/" + compressZipFile)
                if (!destinationFile.isFile) {
                    log.error("File(" + ConstantsWaiter.DIRECTORY_REPORT_PROBLEM + "/" + compressZipFile + ") could NOT be created!")
                    return
                }
            } catch (ex: Throwable) {
                log.error("collectAndCompressFiles error. " + Util.getErrorMsg(ex))
                throw ReposException(ex.message!!.toString())
            }
        } else if ("waiterPlay".equals(Constants.FlavorType.REMOTE.description)) {
            // Remote build: ConstantsRemote folders, a different prefix and "_Remote_" in the
            // name.
            val compressZipFile = "MarketPos".replace(" ", "") + "_Remote_" + dateString + ".zip"
            try {
                zipFileAtPath(ConstantsRemote.DIRECTORY_LOG_FILES, ConstantsRemote.DIRECTORY_REPORT_PROBLEM, compressZipFile)
                log.info("Sending file " + ConstantsRemote.DIRECTORY_REPORT_PROBLEM + "/" + compressZipFile)
                destinationFile = File(ConstantsRemote.DIRECTORY_REPORT_PROBLEM + "/" + compressZipFile)
                if (!destinationFile.isFile) {
                    log.error("File(" + ConstantsRemote.DIRECTORY_REPORT_PROBLEM + "/" + compressZipFile + ") could NOT be created!")
                    return
                }
            } catch (ex: Throwable) {
                log.error("collectAndCompressFiles error. " + Util.getErrorMsg(ex))
                throw ReposException(ex.message!!.toString())
            }
        }else {
            // Fallback for every other flavor: ConstantsBupos folders, with no flavor tag in the
            // name.
            val compressZipFile = "MarketPos".replace(" ", "") + "_" + dateString + ".zip"
            try {
                zipFileAtPath(ConstantsBupos.DIRECTORY_LOG_FILES, ConstantsBupos.DIRECTORY_REPORT_PROBLEM, compressZipFile)
                log.info("Sending file " + ConstantsBupos.DIRECTORY_REPORT_PROBLEM + "/" + compressZipFile)
                destinationFile = File(ConstantsBupos.DIRECTORY_REPORT_PROBLEM + "/" + compressZipFile)
                if (!destinationFile.isFile) {
                    log.error("File(" + ConstantsBupos.DIRECTORY_REPORT_PROBLEM + "/" + compressZipFile + ") could NOT be created!")
                    return
                }
            } catch (ex: Throwable) {
                log.error("collectAndCompressFiles error. " + Util.getErrorMsg(ex))
                throw ReposException(ex.message!!.toString())
            }
        }
    }


    // Prepares the log folder for a user-started report and returns the mail intent from sendMail.
    // Each branch first calls Util.cleanDirectory with .jpg, .db, .xls or .zip. Only then does it
    // write the new screenshot and backups, so this call's files are created after the cleanup.
    // The screenshot and the archive share one timestamp taken from now. Any failure, including
    // one from sendMail, is logged and rethrown as ReposException.
    @Throws(ReposException::class)
    fun reportProblem(v: View, message: String): Intent {
        try {
            //seperate based on platform
            val now = Date()
            // Fourteen digits, from year down to second, with no separators. Here it names the
            // screenshot; sendMail formats the same now again for the archive, subject and upload
            // name.
            val dateString = SimpleDateFormat("yyyyMMddHHmmss").format(now)
            // These two flavors also refresh the spreadsheet export, as does the final fallback.
            // The waiter, kitchen and remote branches skip spreadsheets.
            if ("waiterPlay".equals(Constants.FlavorType.REPOS.description) || "waiterPlay".equals(
                    Constants.FlavorType.REPOS_PLAY_STORE.description
                )
            ) {
                val sourcePath = Constants.DIRECTORY_LOG_FILES
                Util.cleanDirectory(sourcePath, ".jpg")
                Util.cleanDirectory(sourcePath, ".db")
                val excelPath = Constants.DIRECTORY_EXCELL_FILES
                Util.cleanDirectory(excelPath, ".xls")
                Util.cleanDirectory(Constants.DIRECTORY_REPORT_PROBLEM, ".zip")
                // Taken after the cleanup calls, so the new .jpg is not passed to them. This is
                // the only place the view is used.
                takeScreenshot(v, dateString)
                // backupDataBase is given the log folder, which collectAndCompressFiles later
                // zips.
                DatabaseHelper.backupDataBase(sourcePath)
                DatabaseHelper.backupDataExcell(excelPath)
            } else if ("waiterPlay".equals(Constants.FlavorType.WAITER.description)) {
                val sourcePath = ConstantsWaiter.DIRECTORY_LOG_FILES
                Util.cleanDirectory(sourcePath, ".jpg")
                Util.cleanDirectory(sourcePath, ".db")
                Util.cleanDirectory(ConstantsWaiter.DIRECTORY_REPORT_PROBLEM, ".zip")
                takeScreenshot(v, dateString)
                DatabaseHelper.backupDataBase(sourcePath)
            }else if ("waiterPlay".equals(Constants.FlavorType.KITCHEN.description)) {
                val sourcePath = ConstantsKitchen.DIRECTORY_LOG_FILES
                Util.cleanDirectory(sourcePath, ".jpg")
                Util.cleanDirectory(sourcePath, ".db")
                Util.cleanDirectory(ConstantsKitchen.DIRECTORY_REPORT_PROBLEM, ".zip")
                takeScreenshot(v, dateString)
                DatabaseHelper.backupDataBase(sourcePath)
            } else if ("waiterPlay".equals(Constants.FlavorType.REMOTE.description)) {
                val sourcePath = ConstantsRemote.DIRECTORY_LOG_FILES
                Util.cleanDirectory(sourcePath, ".jpg")
                Util.cleanDirectory(sourcePath, ".db")
                Util.cleanDirectory(ConstantsRemote.DIRECTORY_REPORT_PROBLEM, ".zip")
                takeScreenshot(v, dateString)
                DatabaseHelper.backupDataBase(sourcePath)
            } else {
                val sourcePath = ConstantsBupos.DIRECTORY_LOG_FILES
                Util.cleanDirectory(sourcePath, ".jpg")
                Util.cleanDirectory(sourcePath, ".db")
                Util.cleanDirectory(ConstantsBupos.DIRECTORY_REPORT_PROBLEM, ".zip")
                val excelPath = ConstantsBupos.DIRECTORY_EXCELL_FILES
                Util.cleanDirectory(excelPath, ".xls")
                takeScreenshot(v, dateString)
                DatabaseHelper.backupDataBase(sourcePath)
                DatabaseHelper.backupDataExcell(excelPath)
            }

            // The intent is returned unstarted; launching it is left to the caller.
            return sendMail(now, message)
        } catch (ex: Throwable) {
            log.error("reportProblem error. " + Util.getErrorMsg(ex))
            throw ReposException(ex.message!!.toString())
        }
    }
    // Same folder preparation as reportProblem but without a screenshot, since no view is passed.
    // It ends in sendRemoteMail, which queues an upload tagged with appName and id. Nothing is
    // returned. Failures are logged and rethrown as ReposException, using ex.toString() when the
    // exception has no message.
    @Throws(ReposException::class)
    fun reportProblemRemoteLog(appName:String, id:Long?) {
        try {
            //seperate based on platform
            val now = Date()
            val dateString = SimpleDateFormat("yyyyMMddHHmmss").format(now)
            if ("waiterPlay".equals(Constants.FlavorType.REPOS.description) || "waiterPlay".equals(
                    Constants.FlavorType.REPOS_PLAY_STORE.description
                )
            ) {
                val sourcePath = Constants.DIRECTORY_LOG_FILES
                Util.cleanDirectory(sourcePath, ".jpg")
                Util.cleanDirectory(sourcePath, ".db")
                val excelPath = Constants.DIRECTORY_EXCELL_FILES
                Util.cleanDirectory(excelPath, ".xls")
                Util.cleanDirectory(Constants.DIRECTORY_REPORT_PROBLEM, ".zip")
                // The database copy still goes into the zipped log folder even though no
                // screenshot is taken here.
                DatabaseHelper.backupDataBase(sourcePath)
                DatabaseHelper.backupDataExcell(excelPath)
            } else if ("waiterPlay".equals(Constants.FlavorType.WAITER.description)) {
                val sourcePath = ConstantsWaiter.DIRECTORY_LOG_FILES
                Util.cleanDirectory(sourcePath, ".jpg")
                Util.cleanDirectory(sourcePath, ".db")
                Util.cleanDirectory(ConstantsWaiter.DIRECTORY_REPORT_PROBLEM, ".zip")
                DatabaseHelper.backupDataBase(sourcePath)
            }else if ("waiterPlay".equals(Constants.FlavorType.KITCHEN.description)) {
                val sourcePath = ConstantsKitchen.DIRECTORY_LOG_FILES
                Util.cleanDirectory(sourcePath, ".jpg")
                Util.cleanDirectory(sourcePath, ".db")
                Util.cleanDirectory(ConstantsKitchen.DIRECTORY_REPORT_PROBLEM, ".zip")
                DatabaseHelper.backupDataBase(sourcePath)
            } else if ("waiterPlay".equals(Constants.FlavorType.REMOTE.description)) {
                val sourcePath = ConstantsRemote.DIRECTORY_LOG_FILES
                Util.cleanDirectory(sourcePath, ".jpg")
                Util.cleanDirectory(sourcePath, ".db")
                Util.cleanDirectory(ConstantsRemote.DIRECTORY_REPORT_PROBLEM, ".zip")
                DatabaseHelper.backupDataBase(sourcePath)
            } else {
                val sourcePath = ConstantsBupos.DIRECTORY_LOG_FILES
                Util.cleanDirectory(sourcePath, ".jpg")
                Util.cleanDirectory(sourcePath, ".db")
                Util.cleanDirectory(ConstantsBupos.DIRECTORY_REPORT_PROBLEM, ".zip")
                val excelPath = ConstantsBupos.DIRECTORY_EXCELL_FILES
                Util.cleanDirectory(excelPath, ".xls")
                DatabaseHelper.backupDataBase(sourcePath)
                DatabaseHelper.backupDataExcell(excelPath)
            }

             sendRemoteMail(now, id,appName)
        } catch (ex: Throwable) {
            log.error("reportProblem error. " + Util.getErrorMsg(ex))
            throw ReposException(ex.message ?: ex.toString())
        }
    }

    // Builds the problem-report mail. It collects device, app, account and database facts into a
    // text summary, writes it as "Software Info.txt" in the flavor's log folder, zips that folder
    // through collectAndCompressFiles, then fills an ACTION_SEND intent with recipients, subject,
    // body and the archive as a content URI. When message starts with the localized "problem"
    // string and an owner mail is found, the archive is also queued for upload. Errors are logged
    // and rethrown unchanged.
    @Throws(ReposException::class, IOException::class)
    fun sendMail(now: Date, message: String): Intent {
        try {
            val settingsService = this.settingsService
            val dateString = SimpleDateFormat("yyyyMMddHHmmss").format(now)
            val emailIntent = Intent(Intent.ACTION_SEND)
            // ACTION_SEND carries the attachment. This ACTION_SENDTO "mailto:" intent, set as the
            // selector further down, limits the chooser to apps that handle mail.
            val emailSelectorIntent = Intent(Intent.ACTION_SENDTO)
            emailSelectorIntent.data = Uri.parse("mailto:")

            //seperate based on platform
            var recipients = "support@vendor-one.example;"
            // The recipient keeps its default unless one of the flavors checked here matches; only
            // the two paired flavors pick a different support mailbox.
            if ("waiterPlay" === Constants.FlavorType.REPOS.description || "waiterPlay" === Constants.FlavorType.REPOS_PLAY_STORE.description) {
                recipients = "support@vendor-one.example;"
            } else if ("waiterPlay" === Constants.FlavorType.BUPOS.description || "waiterPlay" === Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                recipients = "support@vendor-two.example;"
            }

            var softwareInfo = ""
            var bluetoothInfo: String? = ""
            var bluetoothDeviceInfo: String? = ""
            // When BLUETOOTH_CONNECT is granted, both lines use the adapter's name, since recent
            // Android requires that permission to read it. Otherwise the DEVICE line falls back to
            // Build.DEVICE and the bluetooth line holds a status text. A device with no adapter
            // gets the "No Bluetooth Device" text.
            val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            if (bluetoothAdapter != null) {
                if (ContextCompat.checkSelfPermission(AuthUI.getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT)
                    == PackageManager.PERMISSION_GRANTED)
                {
                    bluetoothInfo = bluetoothAdapter.name
                    bluetoothDeviceInfo = bluetoothAdapter.name
                }
                else
                {
                    bluetoothInfo = "Bluetooth is Not Enabled"
                    bluetoothDeviceInfo = Build.DEVICE
                }
            }
            else {
                bluetoothInfo = "No Bluetooth Device"
                bluetoothDeviceInfo = Build.DEVICE
            }

            // System-level Resources need no context; the size reported is that of the whole
            // display.
            val displayWidth = Resources.getSystem().displayMetrics.widthPixels
            val displayHeight = Resources.getSystem().displayMetrics.heightPixels

            // The company block is built only when AppData.restaurantData is set. It is placed in
            // front of the summary further down.
            var company_info = ""
            if(AppData.restaurantData != null)
            {
                company_info = company_info + "Company Information" + "\n"
                company_info += "Company Name : " + AppData.restaurantData.name + "\n"
                company_info += "Company Address : " + AppData.restaurantData.adress + "\n"
                company_info += "Company Phone : " + AppData.restaurantData.phoneNumber + "\n"
                company_info += "Working Hours : " + AppData.restaurantData.workinghours + "\n"
                company_info += "WebSite : " + AppData.restaurantData.webSite + "\n"
            }

            // Every summary line is "LABEL: value" followed by a newline. Values come from Build,
            // AppData, Firebase and the companion lookups; the APK and DB versions are fixed text
            // here.
            softwareInfo = softwareInfo + "APK Version: " + "v1.04.01d" + "\n"
            softwareInfo = softwareInfo + "APK Compile Time: " + AppData.compileTime + "\n"
            softwareInfo = softwareInfo + "DB Version: " + "82" + "\n"
            softwareInfo = softwareInfo + "Android Version: " + Build.VERSION.RELEASE + "\n"
            softwareInfo = softwareInfo + "Screen Resolution: " + displayWidth + "x" + displayHeight + "\n"
            softwareInfo = softwareInfo + "Bluetooth DeviceName: " + bluetoothInfo + "\n"
            softwareInfo = softwareInfo + "BOARD: " + Build.BOARD + "\n"
            softwareInfo = softwareInfo + "BOOTLOADER: " + Build.BOOTLOADER + "\n"
            softwareInfo = softwareInfo + "BRAND: " + Build.BRAND + "\n"
            softwareInfo = softwareInfo + "DEVICE: " + bluetoothDeviceInfo + "\n"
            softwareInfo = softwareInfo + "DISPLAY: " + Build.DISPLAY + "\n"
            softwareInfo = softwareInfo + "HARDWARE: " + Build.HARDWARE + "\n"
            softwareInfo = softwareInfo + "HOST: " + Build.HOST + "\n"
            softwareInfo = softwareInfo + "ID: " + Build.ID + "\n"
            softwareInfo = softwareInfo + "MANUFACTURER: " + Build.MANUFACTURER + "\n"
            softwareInfo = softwareInfo + "MODEL: " + Build.MODEL + "\n"
            softwareInfo = softwareInfo + "TIME: " + Build.TIME + "\n"
            softwareInfo = softwareInfo + "USER: " + Build.USER + "\n"
            softwareInfo = softwareInfo + "FIRST INSTALL TIME: : " + AppData.installTime + "\n"
            // ANDROID_ID from Settings.Secure identifies the device. The same value is used as a
            // folder in the upload key below.
            softwareInfo = softwareInfo + "DEVICE ID: " + Settings.Secure.getString(AppData.mainApplication!!.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID) + "\n"
            val mAuth = FirebaseAuth.getInstance()
            // Shows the signed-in Firebase account's mail, or a fixed note when nobody is signed
            // in.
            if (mAuth.currentUser != null) {
                softwareInfo = softwareInfo + "MAIL: " + mAuth.currentUser!!.email + "\n"
            } else {
                softwareInfo = softwareInfo + "MAIL: User Not Logged In" + "\n"
            }
            softwareInfo = softwareInfo + "COUNTRY/CITY: " + AppData.countryCode + "/" + AppData.city + "\n"
            softwareInfo = softwareInfo + "LANGUAGE: " + Locale.getDefault().language + "\n"
            softwareInfo = softwareInfo + "CURRENCY: " + AppData.currencyCode + "\n"
            softwareInfo = softwareInfo + "SYSTEM IP: " + AppData.localIPAddress + "\n"
            softwareInfo = softwareInfo + "CASH PRINTER IP/PORT/CODEPAGE: " + AppData.EthPrinterIpAddressCash + "/" + AppData.EthPrinterIpPortCash + "/" + AppData.EthPrinterCodePageCash + "\n"
            softwareInfo = softwareInfo + "KITCHEN PRINTER IP/PORT/CODEPAGE: " + AppData.EthPrinterIpAddressKitchen + "/" + AppData.EthPrinterIpPortKitchen + "/" + AppData.EthPrinterCodePageKitchen + "\n"
            // These database lookups run on the calling thread. getLastOrderId and isSub rethrow
            // errors and so can abort the report, while the survey and subscription lookups fall
            // back to placeholder text.
            softwareInfo = softwareInfo + "ORDER COUNT: " + getLastOrderId() + "\n"
            softwareInfo = softwareInfo + "ORDER COUNT ONLINE: " + AppData.OnlineOrderCount + "\n"
            softwareInfo = softwareInfo + "IS ONLINE OPEN: " + AppData.isOnlineOrderActive + "\n"
            softwareInfo = softwareInfo + "ONLINE SHOP DOMAIN: " + AppData.onlinerestaurantDomain + "\n"
            softwareInfo = softwareInfo + "IS SUBSCRIBER: " + isSub() + "\n"
            softwareInfo = softwareInfo + "SUBSCRIPTION PACK: " + getActiveSub() + "\n"
            softwareInfo = softwareInfo + "SUBSCRIPTION TRAIL COUNT: " + AppData.purchasetrialcount + "\n"
            softwareInfo = softwareInfo + "APP RATE: " + getLastSurveyRate() + "\n"
            softwareInfo = softwareInfo + "APP RATE COMMENT: " + getLastSurveyComment() + "\n"

            // The company block goes first, so it heads both the logged text and the file.
            softwareInfo = company_info + softwareInfo
            log.info(softwareInfo)

            // The summary is written into the same folder that collectAndCompressFiles zips for
            // each flavor, so it ends up inside the archive.
            val folder: File
            if ("waiterPlay".equals(Constants.FlavorType.REPOS.description) || "waiterPlay".equals(
                    Constants.FlavorType.REPOS_PLAY_STORE.description
                )
            ) {
                folder = File(Constants.DIRECTORY_LOG_FILES)
            } else if ("waiterPlay".equals(Constants.FlavorType.WAITER.description)) {
                folder = File(ConstantsWaiter.DIRECTORY_LOG_FILES)
            } else if ("waiterPlay".equals(Constants.FlavorType.KITCHEN.description)) {
                folder = File(ConstantsKitchen.DIRECTORY_LOG_FILES)
            } else if ("waiterPlay".equals(Constants.FlavorType.REMOTE.description)) {
                folder = File(ConstantsRemote.DIRECTORY_LOG_FILES)
            } else {
                folder = File(ConstantsBupos.DIRECTORY_LOG_FILES)
            }
            // mkdir creates only the last level; if the parent is missing as well, the FileWriter
            // below throws.
            if (!folder.exists()) {
                folder.mkdir()
            }
            val file = File(folder, "Software Info.txt")
            log.info(file.absolutePath)

            // FileWriter without append mode truncates, so the file holds only this call's
            // summary. append here just writes the string.
            val fileWriter = FileWriter(file)

            // Writes the content to the file
            fileWriter.append(softwareInfo)
            fileWriter.flush()
            fileWriter.close()

            // Must come after the summary is written, so the archive includes it, and before
            // destinationFile is read below.
            collectAndCompressFiles(dateString)
            emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(recipients))

            val user = AppData.user
            // The subject ends with the signed-in app user's name, or "login screen" when
            // AppData.user is null.
            var username=if (user ==null) "login screen" else user.getUsername()

            // The subject combines an app name, the localized reportProblem1 text, a flavor tag,
            // the fixed version, the same timestamp as the archive, and then username.
            if ("waiterPlay".equals(Constants.FlavorType.REPOS.description) || "waiterPlay".equals(
                    Constants.FlavorType.REPOS_PLAY_STORE.description
                )
            ) {
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "RePOS " + LoginActivity.getStringResources().getString(R.string.reportProblem1) + "RePOS " + "_" + "v1.04.01d" + "_" + SimpleDateFormat("yyyyMMddHHmmss").format(now)+"_"+username)


            } else if ("waiterPlay".equals(Constants.FlavorType.WAITER.description)) {
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "RePOS " + LoginActivity.getStringResources().getString(R.string.reportProblem1) + "RePOS " + "_Waiter_" + "v1.04.01d" + "_" + SimpleDateFormat("yyyyMMddHHmmss").format(now)+"_"+username)

            } else if ("waiterPlay".equals(Constants.FlavorType.KITCHEN.description)) {
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "RePOS " + LoginActivity.getStringResources().getString(R.string.reportProblem1) + "RePOS " + "_Kitchen_" + "v1.04.01d" + "_" + SimpleDateFormat("yyyyMMddHHmmss").format(now)+"_"+username)

            } else if ("waiterPlay".equals(Constants.FlavorType.REMOTE.description)) {
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "MarketPos_Remote " + LoginActivity.getStringResources().getString(R.string.reportProblem1) + "RePOS " + "_Remote_" + "v1.04.01d" + "_" + SimpleDateFormat("yyyyMMddHHmmss").format(now)+"_"+username)

            } else {
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "MarketPos " + LoginActivity.getStringResources().getString(R.string.reportProblem1) + "MarketPos " + "_" + "v1.04.01d" + "_" + SimpleDateFormat("yyyyMMddHHmmss").format(now)+"_"+username)
            }

            // The footer wraps the localized reporterrortitle text; the remote flavor gets an
            // empty footer.
            var footer = ""
            if ("waiterPlay".equals(Constants.FlavorType.REPOS.description) || "waiterPlay".equals(
                    Constants.FlavorType.REPOS_PLAY_STORE.description
                )
            ) {
                footer = "RePOS Sorun/Öneri Bildirim(" + LoginActivity.getStringResources().getString(R.string.reporterrortitle) + ")"
            } else if ("waiterPlay".equals(Constants.FlavorType.WAITER.description)) {
                footer = "RePOS WaiterSorun/Öneri Bildirim(" + LoginActivity.getStringResources().getString(R.string.reporterrortitle) + ")"
            } else if ("waiterPlay".equals(Constants.FlavorType.KITCHEN.description)) {
                footer = "RePOS KitchenSorun/Öneri Bildirim(" + LoginActivity.getStringResources().getString(R.string.reporterrortitle) + ")"
            } else if ("waiterPlay".equals(Constants.FlavorType.REMOTE.description)) {
                footer = ""
            } else {
                footer = "MarketPOSSorun/Öneri Bildirim(" + LoginActivity.getStringResources().getString(R.string.reporterrortitle) + ")"
            }

            // The body holds a localized intro, the user's message, a line naming the attached
            // archive by destinationFile.name, and a closing line. The footer is appended after
            // one more newline.
            var emailBody = LoginActivity.getStringResources().getString(R.string.reportProblem2) + "\n\n"
            emailBody = "$emailBody$message"
            emailBody = "$emailBody\n\n"
            emailBody = "$emailBody\n" + LoginActivity.getStringResources().getString(R.string.reportProblem4) + " \"" + destinationFile.name + "\" " + LoginActivity.getStringResources().getString(R.string.reportProblem5) + "\n"
            emailBody = "$emailBody" + LoginActivity.getStringResources().getString(R.string.reportProblem3) + "\n"

            emailIntent.putExtra(Intent.EXTRA_TEXT, "$emailBody\n$footer")

            // Installs a VM policy with no checks, which replaces any VM-wide StrictMode policy
            // set earlier in the process.
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())

            // Only logged: the intent is still built and returned when the archive is missing or
            // unreadable.
            if (!(destinationFile.exists() && destinationFile.canRead())) {
                log.info("Attachment Error")
            }
            emailIntent.selector = emailSelectorIntent
            // getUriForFile needs a FileProvider declared with the authority
            // "com.reposwaiter.provider" whose configured paths cover the report folder. Otherwise
            // it throws, and this method logs and rethrows.
            val emailAttachmentUri = FileProvider.getUriForFile(AppData.mainApplication.applicationContext, "com.reposwaiter" + ".provider", destinationFile)
            var userType = ""
            val problemString = LoginActivity.getStringResources().getString(R.string.problem)
            AppData.isInitialLogSent = "0"
            // Uploads happen only for reports whose text begins with the localized "problem"
            // string; other messages produce the mail intent alone.
            if (message.startsWith(problemString))
            {
                // The role checks run one after another, so the last matching role decides the
                // tag. With no user, or a role not listed, the initial tag is kept.
                userType = "jdoe"
                if (user?.getRoleCode() == Constants.RoleCode.SERVICE.description) userType = "ServiceUser"
                if (user?.getRoleCode() == Constants.RoleCode.KITCHEN.description) userType = "Kitchen"
                if (user?.getRoleCode() == Constants.RoleCode.WAITER.description) userType = "Waiter"
                if (user?.getRoleCode() == Constants.RoleCode.COURIER.description) userType = "Courier"
                if (user?.getRoleCode() == Constants.RoleCode.REMOTE.description) userType = "Remote"

                var adminMail = ""
                // The upload owner comes from the mastermail setting or, failing that, from the
                // signed-in Firebase account's mail. An empty result skips the upload entirely.
                if ((settingsService as SettingsServiceImpl).getValue("mastermail") !== "" && (settingsService as SettingsServiceImpl).getValue("mastermail") != null) adminMail = (settingsService as SettingsServiceImpl).getValue("mastermail")!! else if (mAuth.currentUser != null) adminMail = mAuth.currentUser!!.email ?: ""
                if (!adminMail.equals("")) {
                    // Upload the archive to S3 under the account's log folder
                    val androidId = Settings.Secure.getString(AppData.mainApplication!!.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID)
                    // The upload key is "logs/", the owner mail's part before "@", "/android/", a
                    // flavor folder, ANDROID_ID, "/" and fileName. For owner part "shop1" on a
                    // kitchen build it reads logs/shop1/android/kitchen/ID/ followed by the file
                    // name.
                    var devID = "logs/" + adminMail.split("\\@".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0] + "/android/"
                    var fileName = ""
                    // Flavors outside these four, such as remote, keep fileName empty and add no
                    // flavor folder. In that case the key ends with ANDROID_ID and a slash.
                    if ("waiterPlay" === Constants.FlavorType.BUPOS.description || "waiterPlay" === Constants.FlavorType.BUPOS_PLAY_STORE.description || "waiterPlay" === Constants.FlavorType.REPOS.description || "waiterPlay" === Constants.FlavorType.REPOS_PLAY_STORE.description) {
                        if ("waiterPlay" === Constants.FlavorType.BUPOS.description || "waiterPlay" === Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                            fileName = "MarketPOS " + "_" + "v1.04.01d" + "_" + SimpleDateFormat("yyyyMMddHHmmss").format(
                                now
                            ) + "_" + userType
                            devID += "marketpos/"
                        } else {
                            fileName="RePOS " + "_" + "v1.04.01d" + "_" + SimpleDateFormat("yyyyMMddHHmmss").format(
                                now
                            ) + "_" + userType
                            devID += "repos/"
                        }
                    } else if ("waiterPlay" === Constants.FlavorType.KITCHEN.description || "waiterPlay" === Constants.FlavorType.WAITER.description) {
                        if ("waiterPlay" === Constants.FlavorType.KITCHEN.description) {
                            fileName="RePOS_kitchen " + "_" + "v1.04.01d" + "_" + SimpleDateFormat("yyyyMMddHHmmss").format(
                                    now
                                ) + "_" + userType
                            devID += "kitchen/"
                        } else {
                            fileName="RePOS_waiter " + "_" + "v1.04.01d" + "_" + SimpleDateFormat("yyyyMMddHHmmss").format(
                                    now
                                ) + "_" + userType
                            devID += "waiter/"
                        }
                    }
                    devID = devID + androidId + "/" + fileName


                    // The archive path and the key travel as the MY_FILE_STRING and S3Path extras.
                    val s3uploadIntent = Intent(AuthUI.getApplicationContext(), UploadService::class.java)
                    s3uploadIntent.putExtra("MY_FILE_STRING", destinationFile.toString())
                    s3uploadIntent.putExtra("S3Path", devID)
                    // JobIntentService requires the same job id for all work sent to one service;
                    // 1000 is used here and in sendRemoteMail.
                    JobIntentService.enqueueWork(AuthUI.getApplicationContext(), UploadService::class.java, 1000, s3uploadIntent)
                }

            }
            // Lets the mail app that receives the intent open the content URI placed in
            // EXTRA_STREAM.
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            emailIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            emailIntent.putExtra(Intent.EXTRA_STREAM, emailAttachmentUri)
            return emailIntent
        } catch (ex: Throwable) {
            log.error("sendMail error. " + Util.getErrorMsg(ex))
            throw ex
        }
    }

    // Remote-log counterpart of sendMail. It writes the same summary file and archive, but the
    // body has a fixed line and no footer. The upload is queued without checking any message,
    // carries id and appName as extras, and uses appName in place of the role tag at the end of
    // the file name. If neither mastermail nor a signed-in Firebase user supplies a mail, the !!
    // in the key expression throws; that is logged and rethrown.
    @Throws(ReposException::class, IOException::class)
    fun sendRemoteMail(now: Date, id:Long?, appName:String) {
        try {
            val settingsService = this.settingsService
            val dateString = SimpleDateFormat("yyyyMMddHHmmss").format(now)
            val emailIntent = Intent(Intent.ACTION_SEND)
            val emailSelectorIntent = Intent(Intent.ACTION_SENDTO)
            emailSelectorIntent.data = Uri.parse("mailto:")

            //seperate based on platform
            var recipients = "support@vendor-one.example;"
            // Same recipient choice as in sendMail.
            if ("waiterPlay" === Constants.FlavorType.REPOS.description || "waiterPlay" === Constants.FlavorType.REPOS_PLAY_STORE.description) {
                recipients = "support@vendor-one.example;"
            } else if ("waiterPlay" === Constants.FlavorType.BUPOS.description || "waiterPlay" === Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                recipients = "support@vendor-two.example;"
            }

            var softwareInfo = ""
            var bluetoothInfo: String? = ""
            var bluetoothDeviceInfo: String? = ""
            val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            // Same bluetooth naming rules as in sendMail.
            if (bluetoothAdapter != null) {
                if (ContextCompat.checkSelfPermission(AuthUI.getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT)
                    == PackageManager.PERMISSION_GRANTED)
                {
                    bluetoothInfo = bluetoothAdapter.name
                    bluetoothDeviceInfo = bluetoothAdapter.name
                }
                else
                {
                    bluetoothInfo = "Bluetooth is Not Enabled"
                    bluetoothDeviceInfo = Build.DEVICE
                }
            }
            else {
                bluetoothInfo = "No Bluetooth Device"
                bluetoothDeviceInfo = Build.DEVICE
            }

            val displayWidth = Resources.getSystem().displayMetrics.widthPixels
            val displayHeight = Resources.getSystem().displayMetrics.heightPixels

            var company_info = ""
            if(AppData.restaurantData != null)
            {
                company_info = company_info + "Company Information" + "\n"
                company_info += "Company Name : " + AppData.restaurantData.name + "\n"
                company_info += "Company Address : " + AppData.restaurantData.adress + "\n"
                company_info += "Company Phone : " + AppData.restaurantData.phoneNumber + "\n"
                company_info += "Working Hours : " + AppData.restaurantData.workinghours + "\n"
                company_info += "WebSite : " + AppData.restaurantData.webSite + "\n"
            }

            softwareInfo = softwareInfo + "APK Version: " + "v1.04.01d" + "\n"
            softwareInfo = softwareInfo + "APK Compile Time: " + AppData.compileTime + "\n"
            softwareInfo = softwareInfo + "DB Version: " + "82" + "\n"
            softwareInfo = softwareInfo + "Android Version: " + Build.VERSION.RELEASE + "\n"
            softwareInfo = softwareInfo + "Screen Resolution: " + displayWidth + "x" + displayHeight + "\n"
            softwareInfo = softwareInfo + "Bluetooth DeviceName: " + bluetoothInfo + "\n"
            softwareInfo = softwareInfo + "BOARD: " + Build.BOARD + "\n"
            softwareInfo = softwareInfo + "BOOTLOADER: " + Build.BOOTLOADER + "\n"
            softwareInfo = softwareInfo + "BRAND: " + Build.BRAND + "\n"
            softwareInfo = softwareInfo + "DEVICE: " + bluetoothDeviceInfo + "\n"
            softwareInfo = softwareInfo + "DISPLAY: " + Build.DISPLAY + "\n"
            softwareInfo = softwareInfo + "HARDWARE: " + Build.HARDWARE + "\n"
            softwareInfo = softwareInfo + "HOST: " + Build.HOST + "\n"
            softwareInfo = softwareInfo + "ID: " + Build.ID + "\n"
            softwareInfo = softwareInfo + "MANUFACTURER: " + Build.MANUFACTURER + "\n"
            softwareInfo = softwareInfo + "MODEL: " + Build.MODEL + "\n"
            softwareInfo = softwareInfo + "TIME: " + Build.TIME + "\n"
            softwareInfo = softwareInfo + "USER: " + Build.USER + "\n"
            softwareInfo = softwareInfo + "FIRST INSTALL TIME: : " + AppData.installTime + "\n"
            softwareInfo = softwareInfo + "DEVICE ID: " + Settings.Secure.getString(AppData.mainApplication!!.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID) + "\n"
            val mAuth = FirebaseAuth.getInstance()
            if (mAuth.currentUser != null) {
                softwareInfo = softwareInfo + "MAIL: " + mAuth.currentUser!!.email + "\n"
            } else {
                softwareInfo = softwareInfo + "MAIL: User Not Logged In" + "\n"
            }
            softwareInfo = softwareInfo + "COUNTRY/CITY: " + AppData.countryCode + "/" + AppData.city + "\n"
            softwareInfo = softwareInfo + "LANGUAGE: " + Locale.getDefault().language + "\n"
            softwareInfo = softwareInfo + "CURRENCY: " + AppData.currencyCode + "\n"
            softwareInfo = softwareInfo + "SYSTEM IP: " + AppData.localIPAddress + "\n"
            softwareInfo = softwareInfo + "CASH PRINTER IP/PORT/CODEPAGE: " + AppData.EthPrinterIpAddressCash + "/" + AppData.EthPrinterIpPortCash + "/" + AppData.EthPrinterCodePageCash + "\n"
            softwareInfo = softwareInfo + "KITCHEN PRINTER IP/PORT/CODEPAGE: " + AppData.EthPrinterIpAddressKitchen + "/" + AppData.EthPrinterIpPortKitchen + "/" + AppData.EthPrinterCodePageKitchen + "\n"
            // Same lookups as in sendMail; getLastOrderId and isSub rethrow database errors here
            // as well.
            softwareInfo = softwareInfo + "ORDER COUNT: " + getLastOrderId() + "\n"
            softwareInfo = softwareInfo + "ORDER COUNT ONLINE: " + AppData.OnlineOrderCount + "\n"
            softwareInfo = softwareInfo + "IS ONLINE OPEN: " + AppData.isOnlineOrderActive + "\n"
            softwareInfo = softwareInfo + "ONLINE SHOP DOMAIN: " + AppData.onlinerestaurantDomain + "\n"
            softwareInfo = softwareInfo + "IS SUBSCRIBER: " + isSub() + "\n"
            softwareInfo = softwareInfo + "SUBSCRIPTION PACK: " + getActiveSub() + "\n"
            softwareInfo = softwareInfo + "SUBSCRIPTION TRAIL COUNT: " + AppData.purchasetrialcount + "\n"
            softwareInfo = softwareInfo + "APP RATE: " + getLastSurveyRate() + "\n"
            softwareInfo = softwareInfo + "APP RATE COMMENT: " + getLastSurveyComment() + "\n"

            softwareInfo = company_info + softwareInfo
            log.info(softwareInfo)

            // Same folder choice as sendMail, so the summary lands in the folder that gets zipped.
            val folder: File
            if ("waiterPlay".equals(Constants.FlavorType.REPOS.description) || "waiterPlay".equals(
                    Constants.FlavorType.REPOS_PLAY_STORE.description
                )
            ) {
                folder = File(Constants.DIRECTORY_LOG_FILES)
            } else if ("waiterPlay".equals(Constants.FlavorType.WAITER.description)) {
                folder = File(ConstantsWaiter.DIRECTORY_LOG_FILES)
            } else if ("waiterPlay".equals(Constants.FlavorType.KITCHEN.description)) {
                folder = File(ConstantsKitchen.DIRECTORY_LOG_FILES)
            } else if ("waiterPlay".equals(Constants.FlavorType.REMOTE.description)) {
                folder = File(ConstantsRemote.DIRECTORY_LOG_FILES)
            } else {
                folder = File(ConstantsBupos.DIRECTORY_LOG_FILES)
            }
            if (!folder.exists()) {
                folder.mkdir()
            }
            val file = File(folder, "Software Info.txt")
            log.info(file.absolutePath)

            val fileWriter = FileWriter(file)

            // Writes the content to the file
            fileWriter.append(softwareInfo)
            fileWriter.flush()
            fileWriter.close()

            // As in sendMail, this must follow the summary write and come before destinationFile
            // is read.
            collectAndCompressFiles(dateString)
            emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(recipients))

            val user = AppData.user
            var username=if (user ==null) "login screen" else user.getUsername()

            if ("waiterPlay".equals(Constants.FlavorType.REPOS.description) || "waiterPlay".equals(
                    Constants.FlavorType.REPOS_PLAY_STORE.description
                )
            ) {
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "RePOS " + LoginActivity.getStringResources().getString(R.string.reportProblem1) + "RePOS " + "_" + "v1.04.01d" + "_" + SimpleDateFormat("yyyyMMddHHmmss").format(now)+"_"+username)


            } else if ("waiterPlay".equals(Constants.FlavorType.WAITER.description)) {
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "RePOS " + LoginActivity.getStringResources().getString(R.string.reportProblem1) + "RePOS " + "_Waiter_" + "v1.04.01d" + "_" + SimpleDateFormat("yyyyMMddHHmmss").format(now)+"_"+username)

            } else if ("waiterPlay".equals(Constants.FlavorType.KITCHEN.description)) {
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "RePOS " + LoginActivity.getStringResources().getString(R.string.reportProblem1) + "RePOS " + "_Kitchen_" + "v1.04.01d" + "_" + SimpleDateFormat("yyyyMMddHHmmss").format(now)+"_"+username)

            } else if ("waiterPlay".equals(Constants.FlavorType.REMOTE.description)) {
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "MarketPos_Remote " + LoginActivity.getStringResources().getString(R.string.reportProblem1) + "RePOS " + "_Remote_" + "v1.04.01d" + "_" + SimpleDateFormat("yyyyMMddHHmmss").format(now)+"_"+username)

            } else {
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "MarketPos " + LoginActivity.getStringResources().getString(R.string.reportProblem1) + "MarketPos " + "_" + "v1.04.01d" + "_" + SimpleDateFormat("yyyyMMddHHmmss").format(now)+"_"+username)
            }

            var emailBody = LoginActivity.getStringResources().getString(R.string.reportProblem2) + "\n\n"
            // A fixed line stands where sendMail puts the user's message.
            emailBody+="Remote Log Kaydi"
            emailBody = "$emailBody\n\n"
            emailBody = "$emailBody\n" + LoginActivity.getStringResources().getString(R.string.reportProblem4) + " \"" + destinationFile.name + "\" " + LoginActivity.getStringResources().getString(R.string.reportProblem5) + "\n"
            emailBody = "$emailBody" + LoginActivity.getStringResources().getString(R.string.reportProblem3) + "\n"

            // Unlike sendMail, no footer is appended to the body.
            emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody)

            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())

            if (!(destinationFile.exists() && destinationFile.canRead())) {
                log.info("Attachment Error")
            }
            emailIntent.selector = emailSelectorIntent
            // Same FileProvider authority and requirements as in sendMail.
            val emailAttachmentUri = FileProvider.getUriForFile(AppData.mainApplication.applicationContext, "com.reposwaiter" + ".provider", destinationFile)

            var devID =""

            // Upload the archive to S3 under the account's log folder
            val androidId = Settings.Secure.getString(AppData.mainApplication!!.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID)
            // The key owner is mastermail when set, otherwise the signed-in Firebase user's mail.
            // Only the text before the first "@" is kept.
            devID = "logs/" + (if((settingsService as SettingsServiceImpl).getValue("mastermail") != "" && (settingsService as SettingsServiceImpl).getValue("mastermail") != null) (settingsService as SettingsServiceImpl).getValue("mastermail") else mAuth.currentUser!!.email)!!.split("\\@".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0] + "/android/"
            var fileName = ""
            // Same flavor-to-folder mapping as sendMail; remote and other flavors leave fileName
            // empty and add no folder.
            if ("waiterPlay" === Constants.FlavorType.BUPOS.description || "waiterPlay" === Constants.FlavorType.BUPOS_PLAY_STORE.description || "waiterPlay" === Constants.FlavorType.REPOS.description || "waiterPlay" === Constants.FlavorType.REPOS_PLAY_STORE.description) {
                if ("waiterPlay" === Constants.FlavorType.BUPOS.description || "waiterPlay" === Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                    fileName = "MarketPOS " + "_" + "v1.04.01d" + "_" + SimpleDateFormat("yyyyMMddHHmmss").format(
                        now
                    ) + "_" + appName
                    devID += "marketpos/"
                } else {
                    fileName="RePOS " + "_" + "v1.04.01d" + "_" + SimpleDateFormat("yyyyMMddHHmmss").format(
                        now
                    ) + "_" + appName
                    devID += "repos/"
                }
            } else if ("waiterPlay" === Constants.FlavorType.KITCHEN.description || "waiterPlay" === Constants.FlavorType.WAITER.description) {
                if ("waiterPlay" === Constants.FlavorType.KITCHEN.description) {
                    fileName="RePOS_kitchen " + "_" + "v1.04.01d" + "_" + SimpleDateFormat("yyyyMMddHHmmss").format(
                        now
                    ) + "_" + appName
                    devID += "kitchen/"
                } else {
                    fileName="RePOS_waiter " + "_" + "v1.04.01d" + "_" + SimpleDateFormat("yyyyMMddHHmmss").format(
                        now
                    ) + "_" + appName
                    devID += "waiter/"
                }
            }
            // Gives the same key layout as sendMail, ending with a file name that carries appName.
            devID = devID + androidId + "/" + fileName
            val s3uploadIntent = Intent(AuthUI.getApplicationContext(), UploadService::class.java)
            s3uploadIntent.putExtra("MY_FILE_STRING", destinationFile.toString())
            s3uploadIntent.putExtra("S3Path", devID)
            // Besides the file path and key, this upload also carries the id and appName extras.
            s3uploadIntent.putExtra("id", id)
            s3uploadIntent.putExtra("appName", appName)
            // Queued with the same job id 1000 as the upload in sendMail.
            JobIntentService.enqueueWork(AuthUI.getApplicationContext(), UploadService::class.java, 1000, s3uploadIntent)

            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            emailIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            emailIntent.putExtra(Intent.EXTRA_STREAM, emailAttachmentUri)

        } catch (ex: Throwable) {
            log.error("sendMail error. " + Util.getErrorMsg(ex))
            throw ex
        }
    }
}
