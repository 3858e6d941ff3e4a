package com.fenmeria.cloud.repositories

import com.fenmeria.cloud.services.OnlineSystemServiceForeground

/** Holds the online service and its record operation service for the service's general jobs. */
class GeneralRepository(val foreground: OnlineSystemServiceForeground, val recordDbOperationService: Any?)
