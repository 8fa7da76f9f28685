package com.ralnoto.pa3.application.pa3guiapplication.managers;

import com.ralnoto.pa3.frm.interfaces.application.Pa3AppDataViewManagerInterface;
import com.ralnoto.pa3.frm.interfaces.decoders.Pa3DecoderManagerInterface;
import com.ralnoto.pa3.frm.interfaces.modules.Pa3DecoderModuleInterface;
import com.ralnoto.pa3.frm.models.Pa3Version;

import java.util.Set;

import org.apache.log4j.Logger;

/**
 *
 * Provides the decoders loaded by the module manager.
 */
public final class AppDecoderManager implements Pa3DecoderManagerInterface 
{
    private static Logger m_Logger = Logger.getLogger(AppDecoderManager.class); 
    
	// the decoder manager instance object
	private static AppDecoderManager m_Instance = null;
	
	/**
	 * Constructor.
	 */
	private AppDecoderManager()
	{
		
	}
	
	/**
	 * Retrieves an instance of the application decoder manager.
	 * @return The application decoder manager instance.
	 */
	public static AppDecoderManager getInstance()
	{
		if (m_Instance == null)
		{
			m_Instance = new AppDecoderManager();
		}
		
		return m_Instance;
	}
	
	
	/**
	 * Returns the first decoder with the given coding and at least the given version,
	 * or null if none is found.
	 */
	@Override 
	public Pa3DecoderModuleInterface requestDecoder(Pa3Version aVersion, String aCoding, boolean aSilentMode)
	{
		Set<Pa3DecoderModuleInterface> decoders = AppModuleManager.getInstance().getDecoders();
		
		if (decoders.size() > 0)
		{
			// The coding is matched ignoring case, and the version must be equal to or newer than
			// the requested one. When several decoders qualify, the Set's iteration order decides
			// which one is returned, not the highest version.
			for (Pa3DecoderModuleInterface decoder : decoders)
			{
				if (decoder.getCoding().equalsIgnoreCase(aCoding))
				{
					if (decoder.getVersion().compareTo(aVersion) >= 0)
					{	
						return decoder;
					}
					
				}
			}
		}
		
		// Also reached when no decoders are loaded. The error is always logged; the dialog is
		// shown only when not silent and not in data view test mode.
		m_Logger.error("Decoder Coding=[" + aCoding + "], version=[" + aVersion.toString() + "] not found!");
		if(!aSilentMode) {
			// The view id is null because DECODER_NOT_FOUND handling does not use it.
			AppDataViewManager.getInstance().reportError(null, Pa3AppDataViewManagerInterface.ERROR_TYPE.DECODER_NOT_FOUND);
		}
		return null;
	}

	/**
	 * Release all the decoder instances
	 */
	public void release() {
		
		Set<Pa3DecoderModuleInterface> decoders = AppModuleManager.getInstance().getDecoders();
		
		if (decoders.size() > 0)
		{
			for (Pa3DecoderModuleInterface decoder : decoders)
			{
				// Releases every loaded decoder, including ones never handed out by
				// requestDecoder.
				decoder.releaseDecoder(); 
			}
		}
	}
}
