package com.obmevel.service.lifecycle.api;

/** Marks a service that the service's lifecycle starts and stops (the bridge services). Nothing is called through this type. */
public interface ManagedService {
}
