package com.fenmeria.cloud.services

// Before Android O each flavour runs the sync service under its own class (DeviceUtils.generateOnlineServiceClass).

class OnlineSystemServiceForegroundRepos : OnlineSystemServiceForeground()

class OnlineSystemServiceForegroundBupos : OnlineSystemServiceForeground()

class OnlineSystemServiceForegroundWaiter : OnlineSystemServiceForeground()

class OnlineSystemServiceForegroundKitchen : OnlineSystemServiceForeground()
