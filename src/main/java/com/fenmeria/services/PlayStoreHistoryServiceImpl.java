package com.fenmeria.services;

/** PLAYSTORE_HISTORY is read where it is reported (ReportProblemService). */
public final class PlayStoreHistoryServiceImpl implements PlayStoreHistoryService {
}
