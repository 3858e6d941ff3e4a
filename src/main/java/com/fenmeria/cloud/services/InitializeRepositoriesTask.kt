/*
 * Sets up the online service's collaborators on foreground in one pass: repositories, the database
 * upgrade service, forced resolution of the app component's services, and two cloud Runnables that
 * are prepared but not run. It then registers a connectivity receiver and, for matching flavors,
 * schedules periodic survey and reservation uploads. Each call creates and registers another
 * receiver and schedules more tasks.
 */
package com.fenmeria.cloud.services

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.cloud.repositories.CloudDataSyncRepository
import com.fenmeria.cloud.repositories.GeneralRepository
import com.fenmeria.cloud.repositories.OnlineMarketRepository
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import java.util.concurrent.TimeUnit
import org.slf4j.LoggerFactory

class InitializeRepositoriesTask(private val foreground: OnlineSystemServiceForeground) {
    fun run() {
        foreground.log.info("OnlineSystemServiceForeground -> initializeRepositories")
        val recordDbOperationService = foreground.recordDbOperationService
        foreground.generalRepository = GeneralRepository(foreground, recordDbOperationService)
        // Results are discarded; each !! throws NullPointerException if the component or the
        // service is null, stopping run before the receiver is registered or any task is
        // scheduled.
        LoggerFactory.getLogger(OnlineMarketRepository::class.java)!!
        AppData.mainApplication.component!!.getMealService()!!
        AppData.mainApplication.component!!.getOrderService()!!
        AppData.mainApplication.component!!.getPocketOrderService()!!
        AppData.mainApplication.component!!.getCustomerService()!!
        AppData.mainApplication.component!!.getSettingsService()!!
        AppData.mainApplication.component!!.getUserService()!!
        AppData.mainApplication.component!!.getTableService()!!
        AppData.mainApplication.component!!.getOnlineSyncTableService()!!
        AppData.mainApplication.component!!.getMealCategoryService()!!
        AppData.mainApplication.component!!.getRestaurantDataService()!!
        AppData.mainApplication.component!!.getPropertyService()!!
        foreground.cloudDataSyncRepository = CloudDataSyncRepository(foreground)
        foreground.upgradeDatabaseService = UpgradeDatabaseService()
        FirebaseAuth.getInstance()
        // These Runnables only wrap the foreground calls; nothing runs until something executes
        // them.
        foreground.taskCloudSync = Runnable { foreground.uploadDataToCloudForSync() }
        foreground.taskCloudRealTime =
            Runnable { foreground.startRealTimeListenerOperationsForCloudData() }
        foreground.mInternetReceiver = InternetCheckBroadcastReceiver(foreground)
        val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        // Above API level 33 the receiver is registered as RECEIVER_NOT_EXPORTED; lower levels use
        // the plain overload.
        if (Build.VERSION.SDK_INT > 33) {
            foreground.registerReceiver(
                foreground.mInternetReceiver,
                intentFilter,
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            foreground.registerReceiver(foreground.mInternetReceiver, intentFilter)
        }
        // The literal "waiterPlay" is compared with four flavor descriptions; survey uploads are
        // scheduled only if it equals one of them.
        if ("waiterPlay" == Constants.FlavorType.REPOS.description
            || "waiterPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description
            || "waiterPlay" == Constants.FlavorType.BUPOS.description
            || "waiterPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description
        ) {
            // First run after 5 seconds, then every 300 seconds (5 minutes); the returned future
            // is kept on foreground.
            foreground.futureSurveyControllerService =
                AppData.reposExecuterScheduled.scheduleAtFixedRate(
                    {
                        foreground.uploadWaitingSurveyToCloud()
                    },
                    5L,
                    300L,
                    TimeUnit.SECONDS
                )
            // Only the two REPOS descriptions qualify, a subset of the four above, so this task is
            // never scheduled without the survey task.
            if ("waiterPlay" == Constants.FlavorType.REPOS.description
                || "waiterPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description
            ) {
                // Starts after 5 seconds and repeats every 60 seconds.
                foreground.futureRezervationControllerService =
                    AppData.reposExecuterScheduled.scheduleAtFixedRate(
                        {
                            foreground.uploadOnlineReservationAcceptInfo()
                        },
                        5L,
                        60L,
                        TimeUnit.SECONDS
                    )
            }
        }
    }
}
