package com.ralnoto.pa3.application.pa3guiapplication.core;

import com.ralnoto.pa3.frm.core.Pa3DecoderModuleAbstract;
import com.ralnoto.pa3.frm.models.Pa3Version;
import com.ralnoto.pa3.frm.models.entities.Pa3CodedDataBlock;

import java.nio.charset.StandardCharsets;

/**
 * A minimal decoder plug-in written against the SDK (the README example): the plug-in jar names
 * this class as its Main-Class.
 */
public class SampleDecoderModule extends Pa3DecoderModuleAbstract
{
    public SampleDecoderModule()
    {
        super(new Pa3Version(0, 0, 0));
    }

    @Override
    public String decode(String aExpression, Pa3CodedDataBlock aDataBlock)
    {
        return new String(aDataBlock.getData(), StandardCharsets.UTF_8);
    }

    @Override
    public String getCoding()
    {
        return "RTD XML";
    }

    @Override
    public void releaseDecoder()
    {
    }

    @Override
    public String getName()
    {
        return "Sample decoder";
    }
}
