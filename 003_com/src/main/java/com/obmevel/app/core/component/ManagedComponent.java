package com.obmevel.app.core.component;

/** Marks a component of the service held by its configuration (the task history). Nothing is called through this type. */
public interface ManagedComponent {
}
