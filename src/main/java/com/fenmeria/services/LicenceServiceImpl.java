package com.fenmeria.services;

/** The licence of the device; its checks are in the payment and subscription services. */
public final class LicenceServiceImpl implements LicenceService {
}
