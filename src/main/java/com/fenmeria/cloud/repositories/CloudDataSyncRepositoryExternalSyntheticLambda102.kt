package com.fenmeria.cloud.repositories

import com.google.android.gms.tasks.OnSuccessListener
import com.fenmeria.cloud.services.FirebaseSyncRepositoryExternalSyntheticLambda0
import com.fenmeria.util.VoteHelperExternalSyntheticLambda5

// Forwards a task result to the wrapped callback; classId tells which callback type it holds.
class CloudDataSyncRepositoryExternalSyntheticLambda102(
    @JvmField val callback: Function1<*, *>,
    @JvmField val classId: Int
) : OnSuccessListener<Any?> {

    /**
     * classId must match the concrete type of callback, or the cast throws ClassCastException.
     * Several ids share a callback type, so the id alone does not say which operation succeeded.
     */
    override fun onSuccess(p0: Any?) {
        when (classId) {
            // The task result is forwarded unchanged, including null.
            0 -> (callback as CloudDataSyncRepositoryExternalSyntheticLambda68).invoke(p0)
            1 -> (callback as FirebaseSyncRepositoryExternalSyntheticLambda0).invoke(p0)
            2 -> (callback as FirebaseSyncRepositoryExternalSyntheticLambda0).invoke(p0)
            3 -> (callback as CloudDataOperationRepositoryExternalSyntheticLambda67).invoke(p0)
            4 -> (callback as CloudDataOperationRepositoryExternalSyntheticLambda70).invoke(p0)
            5 -> (callback as FirebaseSyncRepositoryExternalSyntheticLambda0).invoke(p0)
            6 -> (callback as VoteHelperExternalSyntheticLambda5).invoke(p0)
            7 -> (callback as FirebaseSyncRepositoryExternalSyntheticLambda0).invoke(p0)
            8 -> (callback as FirebaseSyncRepositoryExternalSyntheticLambda0).invoke(p0)
            9 -> (callback as CloudDataOperationRepositoryExternalSyntheticLambda86).invoke(p0)
            10 -> (callback as FirebaseSyncRepositoryExternalSyntheticLambda0).invoke(p0)
            11 -> (callback as CloudDataOperationRepositoryExternalSyntheticLambda43).invoke(p0)
            12 -> (callback as FirebaseSyncRepositoryExternalSyntheticLambda0).invoke(p0)
            13 -> (callback as FirebaseSyncRepositoryExternalSyntheticLambda0).invoke(p0)
            14 -> (callback as FirebaseSyncRepositoryExternalSyntheticLambda0).invoke(p0)
            15 -> (callback as CloudDataSyncRepositoryExternalSyntheticLambda68).invoke(p0)
            16 -> (callback as CloudDataSyncRepositoryExternalSyntheticLambda68).invoke(p0)
            17 -> (callback as CloudDataSyncRepositoryExternalSyntheticLambda98).invoke(p0)
            18 -> (callback as CloudDataSyncRepositoryExternalSyntheticLambda68).invoke(p0)
            19 -> (callback as CloudDataSyncRepositoryExternalSyntheticLambda68).invoke(p0)
            20 -> (callback as CloudDataSyncRepositoryExternalSyntheticLambda68).invoke(p0)
            21 -> (callback as CloudDataSyncRepositoryExternalSyntheticLambda71).invoke(p0)
            22 -> (callback as CloudDataSyncRepositoryExternalSyntheticLambda71).invoke(p0)
            23 -> (callback as CloudDataSyncRepositoryExternalSyntheticLambda127).invoke(p0)
            24 -> (callback as CloudDataSyncRepositoryExternalSyntheticLambda127).invoke(p0)
            25 -> (callback as CloudDataSyncRepositoryExternalSyntheticLambda65).invoke(p0)
            26 -> (callback as CloudDataSyncRepositoryExternalSyntheticLambda68).invoke(p0)
            27 -> (callback as CloudDataSyncRepositoryExternalSyntheticLambda68).invoke(p0)
            28 -> (callback as CloudDataSyncRepositoryExternalSyntheticLambda68).invoke(p0)
            else -> (callback as CloudDataSyncRepositoryExternalSyntheticLambda68).invoke(p0)
        }
    }
}
