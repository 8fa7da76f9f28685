package com.ralnoto.pa3.frm.interfaces.application;

import com.ralnoto.pa3.frm.interfaces.modules.Pa3ModuleInterface;

/**
 * The host's module registry, handed to each plug-in on load.
 */
public interface Pa3AppModuleManagerInterface
{
    void register(Pa3ModuleInterface aModule);

    void unregister(Pa3ModuleInterface aModule);
}
