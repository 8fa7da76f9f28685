package de.garnetec.usb.hid.lowlevel;

import com.excelsior.xFunction.Argument;
import com.excelsior.xFunction.Pointer;
import com.excelsior.xFunction.xFunction;
import com.excelsior.xFunction.xFunctionException;

import de.garnetec.usb.hid.SystemException;

/**
 * This class implements all the necessary low-level Hid-functions ---
 * usb-communication. It uses the "Excelsior xFunction"-technology to do the
 * calls to the native api's.
 */
public class HidInterface 
{
	
	/**
	 * Native libraries are named without a path, so the usual DLL search order of the process
	 * decides which copy is loaded.
	 */
	private static final String HID_DLL_NAME = "hid.dll";
	private static final String KERNEL32_DLL_NAME = "kernel32.dll";
	private static final String SETUPAPI_DLL_NAME = "setupapi.dll";
	
	private static final String FN_HID_D_GET_HID_GUID = "HidD_GetHidGuid";
	private static final String FN_SETUP_DI_GET_CLASS_DEVS = "SetupDiGetClassDevsW";
	private static final String FN_SETUP_DI_DESTROY_DEVICE_INFO_LIST = "SetupDiDestroyDeviceInfoList";
	private static final String FN_SETUP_DI_ENUM_DEVICE_INTERFACES = "SetupDiEnumDeviceInterfaces";
	private static final String FN_SETUP_DI_GET_DEVICE_INTERFACE_DETAIL = "SetupDiGetDeviceInterfaceDetailW";
	private static final String FN_HID_D_GET_ATTRIBUTES = "HidD_GetAttributes";
	private static final String FN_HID_D_GET_PREPARSED_DATA = "HidD_GetPreparsedData";
	private static final String FN_HID_D_FREE_PREPARSED_DATA = "HidD_FreePreparsedData";
	private static final String FN_HID_P_GET_CAPS = "HidP_GetCaps";
	private static final String FN_HID_D_SET_NUM_INPUT_BUFFERS = "HidD_SetNumInputBuffers";
	private static final String FN_HID_D_FLUSH_QUEUE = "HidD_FlushQueue";
	private static final String FN_CREATE_FILE_W = "CreateFileW";
	private static final String FN_CLOSE_HANDLE = "CloseHandle";
	private static final String FN_WRITE_FILE = "WriteFile";
	private static final String FN_READ_FILE  = "ReadFile";
	private static final String FN_GET_LAST_ERROR = "GetLastError";
	
	private static final int DIGCF_PRESENT = 2;
	private static final int DIGCF_DEVICEINTERFACE = 16;

	private static final int GENERIC_READ     = 0x80000000;
	private static final int GENERIC_WRITE    = 0x40000000;
	
	private static final int FILE_SHARE_READ = 1;
		
	private static final int FILE_SHARE_WRITE = 2;
	private static final int OPEN_EXISTING = 3;
			
	private static final int ERROR_NO_MORE_ITEMS = 259;
	private static final int HIDP_STATUS_SUCCESS = 0x110000;
	
	
	/**
	 * This method represents the interface for xFunction to the HidD_GetHidGuid-Function
	 * of hid.dll. 
	 */
	public static Pointer HidD_GetHidGuid() throws xFunctionException
	{
		// Declared as void, so no status is returned; the GUID pointed to by p is filled in place
		// and handed back to the caller.
		xFunction function = new xFunction(HID_DLL_NAME, "void "+FN_HID_D_GET_HID_GUID+" ( " +
				GUID.class.getCanonicalName() + "* ) ");
		Pointer p = Pointer.createPointerTo(new GUID());
		function.invoke(p);
		return p;		
	}
	
	/**
	 * This method represents the interface for xFunction to the SetupDiGetClassDevs-Function
	 * of setupapi.dll. 
	 * @param guid Pointer to the GUID of the device interface class.
	 * @return The system returns a handle to a device information set.
	 */	
	public static Pointer SetupDiGetClassDevs(Pointer guid) throws SystemException
	{
		try
		{
			xFunction function = new xFunction(SETUPAPI_DLL_NAME, "int* "+FN_SETUP_DI_GET_CLASS_DEVS+" ( " +
					GUID.class.getCanonicalName() + "*, int, int, int ) "); 

			// 0x12 equals DIGCF_PRESENT (2) plus DIGCF_DEVICEINTERFACE (16): only present devices,
			// enumerated by interface class GUID.
			Argument flags = new Argument( 0x12 ); // DIGCF_PRESENT | DIGCF_DEVICEINTERFACE
			Argument hwndParent = new Argument(0);
			Argument enumerator = new Argument(0);
			// The Java argument order guid, enumerator, hwndParent, flags matches the four
			// parameters in the signature string; only the names of the two zero arguments differ
			// from the native order.
			Pointer hdevinfo = (Pointer) function.invoke(guid, enumerator, hwndParent, flags );
			return hdevinfo;
		}
		catch (xFunctionException e)
		{
			// Every xFunction binding failure in this class is mapped to SystemException code 1;
			// native call failures use their own codes.
			throw new SystemException(1, "xFunctionException: " + e.getMessage());
		}
		
	}

	/**
	 * This method represents the interface for xFunction to the SetupDiDestroyDeviceInfoList-Function
	 * of setupapi.dll. 
	 * @param hdevinfo A handle to a device information set
	 */	
	public static void SetupDiDestroyDeviceInfoList(Pointer hdevinfo) throws SystemException 
	{
		try
		{
			// The device info set is passed as an int* handle, the same type SetupDiGetClassDevs
			// returned, so the Pointer can be handed back unchanged.
			xFunction function = new xFunction(SETUPAPI_DLL_NAME, "int "+FN_SETUP_DI_DESTROY_DEVICE_INFO_LIST+" ( " +
					"int* ) ");
			Integer result = (Integer) function.invoke(hdevinfo);
			if (result.intValue() == 0)
			{
				throw new SystemException(2, "couldn't destroy device info list; system error code: " + GetLastError());
			}
		}
		catch (xFunctionException e)
		{
			throw new SystemException(1, "xFunctionException: " + e.getMessage());
		}

	}
	
	/**
	 * This method represents the interface for xFunction to the SetupDiEnumDeviceInterfaces-Function
	 * of setupapi.dll. 
	 * @param guid The GUID that classifies the device interface to be enumerated.
	 * @param hdevinfo Pointer to the device information set that contains the interfaces.
	 * @param index The index of the interface in the device information set.
	 * @param sp_device_interface_data A pointer to an empty device interface data structure.
	 * @return true if an interface was found, false if there are no more interfaces.
	 */
	public static boolean SetupDiEnumDeviceInterfaces(Pointer guid, Pointer hdevinfo, int index,
			Pointer sp_device_interface_data) throws SystemException
	{
		try
		{
			// The second parameter is the optional device info data; passing NULL enumerates
			// across the whole set.
			xFunction function = new xFunction(SETUPAPI_DLL_NAME, "int "+FN_SETUP_DI_ENUM_DEVICE_INTERFACES+" ( " + 
					"int*, int*, " + GUID.class.getCanonicalName() + "*, int, " +
					SP_DEVICE_INTERFACE_DATA.class.getCanonicalName() + "* ) ");
			
			Argument argINdex = new Argument( index );
			
			Argument[] args = new Argument[] {hdevinfo, Pointer.NULL, guid, argINdex, sp_device_interface_data};
			
			Integer result = (Integer) function.invoke(args); 
			// Only a result of exactly 1 counts as success; any other value, including another
			// nonzero value, falls through to the error check.
			if (result.intValue() == 1)
			{
				return true;
			}
			else
			{
				// GetLastError is a separate native call here, so any other call in between could
				// change the reported code.
				int error = GetLastError();
				// ERROR_NO_MORE_ITEMS ends the enumeration
				if (error != 0 && error != ERROR_NO_MORE_ITEMS)
				{
					throw new SystemException(3, "couldn't enum next device interface; system error code: " + error);
				}
			}
			return false;
		}
		catch (xFunctionException e)
		{
			throw new SystemException(1, "xFunctionException: " + e.getMessage());
		}
		
	}
	
	/**
	 * This method represents the interface for xFunction to the SetupDiGetDeviceInterfaceDetail-Function
	 * of setupapi.dll. 
	 * @param hdevinfoSet The handle to the device information set.
	 * @param sp_device_interface_data A pointer to the device interface data structure.
	 * @param sp_device_interface_detail_data A pointer to an already initialized SP_DEVICE_INTERFACE_DETAIL_DATA
	 * structure.       
	 */
	public static void SetupDiGetDeviceInterfaceDetail(Pointer hdevinfoSet, Pointer sp_device_interface_data,
			Pointer sp_device_interface_detail_data) throws SystemException
	{
		try
		{
			xFunction function = new xFunction(SETUPAPI_DLL_NAME, "int "+FN_SETUP_DI_GET_DEVICE_INTERFACE_DETAIL+" ( " +
					"int*, " + SP_DEVICE_INTERFACE_DATA.class.getCanonicalName() + "* ," +
					SP_DEVICE_INTERFACE_DETAIL_DATA.class.getCanonicalName() + "*, " + 
					"int, int*, int ) ");

			// Receives the required byte size from the first call; starts at 0 so an untouched
			// value reads back as 0.
			Pointer pneeded = Pointer.createPointerTo(0);

			// first call only queries the required buffer size
			Argument[] args = new Argument[] {hdevinfoSet, sp_device_interface_data, Pointer.NULL, new Argument(0),
					pneeded, new Argument(0) };
			 
			// The result of this sizing call is ignored on purpose, because with a NULL buffer it
			// reports failure even when the size is returned.
			function.invoke(args);
			int size = ((Integer) pneeded.deref()).intValue();
            // A second binding is built because the last parameter is now declared as int* so
            // Pointer.NULL can be passed; the first binding declares it as a plain int.
            function = new xFunction(SETUPAPI_DLL_NAME, "int "+FN_SETUP_DI_GET_DEVICE_INTERFACE_DETAIL+" ( " +
					"int*, " + SP_DEVICE_INTERFACE_DATA.class.getCanonicalName() + "* ," +
					SP_DEVICE_INTERFACE_DETAIL_DATA.class.getCanonicalName() + "*, " + 
					"int, int*, int* ) ");

            // The size from the first call is passed unchanged; the detail structure must provide
            // at least that many bytes, and here its layout reserves 1024 shorts for the path.
            Argument argSize = new Argument(size);
			args = new Argument[] {hdevinfoSet, sp_device_interface_data, sp_device_interface_detail_data, argSize,
					Pointer.NULL, Pointer.NULL };
            Integer result = (Integer) function.invoke(args);
			if (result.intValue() == 0)
			{
				throw new SystemException(4, "couldn't get device interface detail; system error code: " + GetLastError());
			}
		}
		catch (xFunctionException e)
		{
			throw new SystemException(1, "xFunctionException: " + e.getMessage());
		}
		
	}
	
	/**
	 * This method represents the interface for xFunction to the HidD_GetAttributes-Function
	 * of hid.dll. 
	 * @param handle A handle to one of the following device classes: A collection class device object 
	 * or a control device object.
	 * @param hidd_attributes Pointer to a HIDD_ATTRIBUTES structure. The caller should
	 * initialize the Size member. 
	 */
	public static void HidD_GetAttributes(int handle, Pointer hidd_attributes) throws SystemException
	{
		try
		{
			// The handle is a plain int, as returned by CreateFile in this class.
			xFunction function = new xFunction(HID_DLL_NAME, "int "+FN_HID_D_GET_ATTRIBUTES+" ( int, " + HIDD_ATTRIBUTES.class.getCanonicalName() + "* ) ");
			Argument argHandle = new Argument( handle );
			Integer result = (Integer) function.invoke(argHandle, hidd_attributes);
			if (result.intValue() == 0)
			{
				throw new SystemException(5, "couldn't get hid attributes; system error code: " + GetLastError());
			}
		}
		catch (xFunctionException e)
		{
			throw new SystemException(1, "xFunctionException: " + e.getMessage());
		}
		
	}
	
	/**
	 * This method represents the interface for xFunction to the HidD_GetPreparsedData-Function
	 * of hid.dll. 
	 * @param handle An open handle to a top-level collection of a HID device.
	 * @param preparsedData A pointer to a routine-allocated buffer that contains a top-level
	 * collection's preparsed data in a _HIDP_PREPARSED_DATA structure. Use the latter structure
	 * to access this data.
	 */
	public static void HidD_GetPreparsedData(int handle, Pointer preparsedData) throws SystemException 
	{
		try
		{
			// preparsedData receives the native pointer value; it must later be released with
			// HidD_FreePreparsedData.
			xFunction function = new xFunction(HID_DLL_NAME, "int "+FN_HID_D_GET_PREPARSED_DATA+" ( int, int* ) ");
			Argument argHandle = new Argument( handle );
			Integer result = (Integer) function.invoke(argHandle, preparsedData);
			if (result.intValue() == 0)
			{
				throw new SystemException(6, "couldn't get preparsed data; system error code: " + GetLastError());
			}
		}
		catch (xFunctionException e)
		{
			throw new SystemException(1, "xFunctionException: " + e.getMessage());
		}		
	}
	
	/**
	 * This method represents the interface for xFunction to the HidD_FreePreparsedData-Function
	 * of hid.dll. 
	 * @param preparsedData The Pointer filled by HidD_GetPreparsedData, holding the PHIDP_PREPARSED_DATA of the buffer to be freed.
	 */
	public static void HidD_FreePreparsedData(Pointer preparsedData) throws SystemException 
	{
		try
		{
			xFunction function = new xFunction(HID_DLL_NAME, "int "+FN_HID_D_FREE_PREPARSED_DATA+" (int ) ");
			Integer result = (Integer) function.invoke(new Argument(((Integer) preparsedData.deref()).intValue()));
			if (result.intValue() == 0)
			{
				throw new SystemException(7, "couldn't free preparsed data; system error code: " + GetLastError());
			}
		}
		catch (xFunctionException e)
		{
			throw new SystemException(1, "xFunctionException: " + e.getMessage());
		}
		
		
	}

	/**
	 * Sets how many input reports the driver queues for this handle; a failure raises
	 * SystemException code 18.
	 */
	public static void HidD_SetNumInputBuffers(int handle, int num ) throws SystemException 
	{
		try
		{
			xFunction function = new xFunction(HID_DLL_NAME, "int "+FN_HID_D_SET_NUM_INPUT_BUFFERS+" (int, int ) ");
			Argument argHandle = new Argument( handle );
			Argument argNum = new Argument( num );
			Integer result = (Integer) function.invoke(argHandle, argNum);
			if (result.intValue() == 0)
			{
				throw new SystemException(18, "couldn't set input buffer size; error code: " + result.intValue() + 
						"; system error code: " + GetLastError());
			}
		}
		catch (xFunctionException e)
		{
			throw new SystemException(1, "xFunctionException: " + e.getMessage());
		}
		
		
	}

	/**
	 * Discards all queued input reports for the handle; a failure raises SystemException code 19.
	 */
	public static void HidD_FlushQueue(int handle) throws SystemException 
	{
		try
		{
			xFunction function = new xFunction(HID_DLL_NAME, "int "+FN_HID_D_FLUSH_QUEUE+" (int ) ");
			Argument argHandle = new Argument( handle );
			Integer result = (Integer) function.invoke(argHandle);
			if (result.intValue() == 0)
			{
				throw new SystemException(19, "couldn't flush queue; error code: " + result.intValue() +
						"; system error code: " + GetLastError());
			}
		}
		catch (xFunctionException e)
		{
			throw new SystemException(1, "xFunctionException: " + e.getMessage());
		}		
	}
	
	/**
	 * This method represents the interface for xFunction to the HidP_GetCaps-Function
	 * of hid.dll. 
	 * @param ppreparsedData A pointer to a _HIDP_PREPARSED_DATA. 
	 * @param hidp_caps A pointer to a HIDP_CAPS structure.
     */
	public static void HidD_GetCaps(Pointer ppreparsedData, Pointer hidp_caps) throws SystemException 
	{
		try
		{
			xFunction function = new xFunction(HID_DLL_NAME, "int "+FN_HID_P_GET_CAPS+" (int, " +
					HIDP_CAPS.class.getCanonicalName() + "* ) ");
			
		  // HidP_GetCaps takes the preparsed data by value, so the Pointer filled by
		  // HidD_GetPreparsedData is dereferenced and its int passed.
		  Argument preparsedData = new Argument(((Integer)  ppreparsedData.deref()).intValue());
	      
		  Integer result = (Integer) function.invoke(preparsedData, hidp_caps);
		  // HidP functions report an NTSTATUS-style code instead of a BOOL, so success is the
		  // specific HIDP_STATUS_SUCCESS value, not nonzero.
		  if (result.intValue() != HIDP_STATUS_SUCCESS)
		  {
			  throw new SystemException(8, "couldn't get hid capabilities; error code: " + result.intValue() + "; system error code: " + GetLastError());
		  }
		}
		catch (xFunctionException e)
		{
			throw new SystemException(1, "xFunctionException: " + e.getMessage());
		}
		
	}

	/**
	 * This method represents the interface for xFunction to the CreateFile-Function
	 * of kernel32.dll. 
	 * 
	 * @param FileName Pointer to a string containing the path
     */
	public static int CreateFile( Pointer FileName ) throws SystemException
	{
		try
		{
			// The name is passed as a short* wide string, matching CreateFileW; the last parameter
			// is the template file handle, passed as NULL.
			xFunction function = new xFunction(KERNEL32_DLL_NAME, "int "+FN_CREATE_FILE_W+" ( short*, int, int, int, int, int, int* ) ");
    
			// Adding these distinct single-bit flags equals OR-ing them; the sum wraps to a
			// negative int, which is the bit pattern CreateFileW expects.
			Argument access = new Argument(GENERIC_READ + GENERIC_WRITE);
			Argument mode = new Argument(FILE_SHARE_READ + FILE_SHARE_WRITE );
			Argument security = new Argument(0);
			Argument creation = new Argument(OPEN_EXISTING);
			Argument flags = new Argument(0); 
			
			Argument[] args = new Argument[] { FileName, access, mode, security, creation, flags, Pointer.NULL };
			Integer handle = (Integer) function.invoke( args );
			// -1 is INVALID_HANDLE_VALUE; zero is not checked as a failure.
			if (handle.intValue() == -1)
			{
				throw new SystemException(9, "couldn't create file; system error code: " + GetLastError() );
			}
		    return handle.intValue();	
		}
		catch ( xFunctionException e )
		{
			throw new SystemException(1, "xFunctionException: " + e.getMessage() );
		}		
	}	

	/**
	 * Releases a handle from CreateFile; a failure raises SystemException code 10.
	 */
	public static void CloseHandle( int handle ) throws SystemException 
	{
		try
		{
			xFunction function = new xFunction(KERNEL32_DLL_NAME, "int "+FN_CLOSE_HANDLE+" ( int ) ");
			Argument argHandle = new Argument(handle);
			Integer result = (Integer) function.invoke( argHandle );
			if (result.intValue() == 0)
			{
				throw new SystemException(10, "couldn't close file; system error code: " + GetLastError());
			}
		}
		catch ( xFunctionException e )
		{
			throw new SystemException(1, "xFunctionException: " + e.getMessage() );
		}	
	}
	
	/**
	 * The byte count is checked before the BOOL result, so a failed call that wrote fewer bytes
	 * reports the short-write message without a system error code.
	 */
	public static void WriteFile( int handle, char[] buffer, int toWrite ) throws SystemException
	{
		try
		{
			xFunction function = new xFunction(KERNEL32_DLL_NAME, "int "+FN_WRITE_FILE+" ( int, char*, int, int*, int* ) ");
			
			Argument argHandle 	 = new Argument( handle );
			Pointer argBuffer 	 = (Pointer) Argument.create("char*", buffer );
			Argument argToWrite  = new Argument( toWrite );
			// Filled by WriteFile with the number of bytes actually written.
			Pointer written      = Pointer.createPointerTo( 0 );
			
			// The last NULL argument selects synchronous, non-overlapped I/O, so the call blocks
			// until the write completes.
			Integer result = (Integer) function.invoke( argHandle, argBuffer, argToWrite, written, Pointer.NULL );
			if ( ((Integer) written.deref()).intValue() != toWrite )
			{
				throw new SystemException(11, "couldn't write file; not all characters written");
			}
			if (result.intValue() == 0)
			{
				throw new SystemException(11, "couldn't write file; system error code: " + GetLastError());
			}
		}
		catch ( xFunctionException e )
		{
			throw new SystemException(1, "xFunctionException: " + e.getMessage() );
		}				
	}

	public static void ReadFile( int handle, char[] buffer, int toRead ) throws SystemException
	{
		try
		{
			xFunction function = new xFunction(KERNEL32_DLL_NAME, "int "+FN_READ_FILE+" ( int, char*, int, int*, int* ) ");
			
			Argument argHandle 	 = new Argument( handle );
			Pointer  argBuffer 	 = (Pointer) Argument.create("char*", buffer );
			Argument argToRead   = new Argument( toRead );
			Pointer read         = Pointer.createPointerTo( 0 );
					
							
			// Synchronous read like WriteFile; it blocks until a report arrives or an error
			// occurs.
			Integer result = (Integer) function.invoke( argHandle, argBuffer, argToRead, read, Pointer.NULL );
			
			// copy the native buffer contents back into the caller's array
			char[] bufferTmp = (char[]) argBuffer.createArray( new int[] { toRead } );
			// Copies buffer.length elements from a toRead-sized array, so buffer must not be
			// longer than toRead, or arraycopy throws.
			System.arraycopy( bufferTmp, 0, buffer, 0, buffer.length);
			
			// Data is copied back before the count check, so the caller's array is already updated
			// even if this throws.
			if ( ((Integer) read.deref()).intValue() != toRead )
			{
				throw new SystemException(12, "couldn't read file; not all characters read");
			}
			if ( result.intValue() == 0 )
			{
				throw new SystemException(12, "couldn't read file; system error code: " + GetLastError());
			}
		}
		catch ( xFunctionException e )
		{
			throw new SystemException(1, "xFunctionException: " + e.getMessage() );
		}		
	}
	
	
	/**
	 * Must run straight after the failing native call, since every xFunction invocation can reset
	 * the thread's last error.
	 */
	public static int GetLastError() throws SystemException 
	{
		try
		{
			xFunction function = new xFunction(KERNEL32_DLL_NAME, "int "+FN_GET_LAST_ERROR+" (  ) ");
			Integer result = (Integer) function.invoke();
			return result.intValue();
		}
		catch ( xFunctionException e )
		{
			throw new SystemException(1, "xFunctionException: " + e.getMessage() );
		}		
	}
}
