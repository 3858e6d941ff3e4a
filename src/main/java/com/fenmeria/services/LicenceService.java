package com.fenmeria.services;

/** The licence of the device. */
public interface LicenceService {
}
