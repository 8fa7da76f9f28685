package de.garnetec.keytool.modules.tiscompact.tiscompact.model.filedatamodel;

import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Receiver;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.Synthesizer;
import javax.sound.midi.Transmitter;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;

/**
 * FileDataModel.java<br>
 * Offers the list of files set via setFileNames to the data model, filtered
 * by path and file name criteria<br>
 */
public class FileDataModel
{
    /**
     * Starts empty so getPathCount and the ...InPath methods work even before a constructor path
     * is stored; the constructor always replaces it.
     */
    private String[] sourcePaths    = new String[0];
    DownloadDataIf  downloadData;

    /**
     * names of archived files
     */
    private LinkedList fileNames         = new LinkedList();

    /**
     * Creates a new instance of FileDataModel
     * @param srcPaths source paths to search
     * @param archivePath unused
     * @param downloadData datastructure with all config data of the keytool app so far (inputfolder, outputfolder, ...)
     */
    public FileDataModel( String[] srcPaths, String archivePath, DownloadDataIf downloadData )
    {         
        this.downloadData = downloadData;

        // A null srcPaths gives an empty path list, so getPathCount returns 0 and every ...InPath
        // call throws for any index.
        if( srcPaths != null )
        {
            // The array is copied element by element, so later changes to the caller's array do
            // not reach this model.
            sourcePaths = new String[srcPaths.length];

            for( int i = 0; i < srcPaths.length; i++ )
            {
                sourcePaths[i] = srcPaths[i];
            }
        }
        else
        {
            sourcePaths = new String[0];
        }
    }

    /**
     * Filter files in archivepath appropriate for driver cards
     * @return Collection of all driver cards we found in archivepath-tree
     */
    public Collection listCardFiles()
    {
        String[] appendixes =
        {
            ".DDD", ".C1B", ".TGD"
        };
        String[] suffixes =
        {
            "C_"
        };
        // The archive folder is only used as a substring that the stored full name must contain,
        // not as a directory to scan; only names passed to setFileNames can match.
        Collection retVal = filterFiles( downloadData.getArchiveFolder(), appendixes, suffixes );

        return retVal;
    }


    /**
     * Filter files in archivepath appropriate for vehicle units "vu"
     * @return Collection of all vehicle units we found in archivepath-tree
     */
    public Collection listVehicleFiles()
    {
        String[] appendixes =
        {
            ".DDD", ".V1B", ".TGD"
        };
        String[] suffixes =
        {
            "M_", "V_", "S_"
        };
        // Unlike listVehicleFilesInPath, this list also accepts names containing "V_".
        Collection retVal = filterFiles( downloadData.getArchiveFolder(), appendixes, suffixes );

        return retVal;
    }

    /**
     * Filter files in archivepath matching the ".A1B" / "S_" criteria
     * @return Collection of all matching files we found in archivepath-tree
     */
    public Collection listSlotFiles()
    {
        String[] appendixes =
        {
            ".DDD", ".A1B", ".TGD"
        };
        String[] suffixes =
        {
            "S_"
        };
        Collection retVal = filterFiles( downloadData.getArchiveFolder(), appendixes, suffixes );

        return retVal;
    }

    /**
     * @return number of source paths
     */
    public int getPathCount()
    {
        return sourcePaths.length;
    }

    /**
     * Filter files in source path tree appropriate for driver cards
     *
     * @param pathIndex  index of the source path
     *
     * @return driver card files we found
     */
    public Collection listCardFilesInPath( int pathIndex )
    {
        String[] appendixes =
        {
            ".DDD", ".C1B", ".TGD"
        };
        String[] suffixes =
        {
            "C_"
        };
        // pathIndex must lie in 0..getPathCount()-1, otherwise an ArrayIndexOutOfBoundsException
        // is thrown.
        Collection retVal = filterFiles( sourcePaths[pathIndex], appendixes, suffixes );

        return retVal;
    }

    /**
     * Filter files in source path tree appropriate for vehicle units "vu"
     *
     * @param pathIndex  index of the source path
     *
     * @return vehicle unit files we found
     */
    public Collection listVehicleFilesInPath( int pathIndex )
    {
        String[] appendixes =
        {
            ".DDD", ".V1B", ".TGD"
        };
        // Here only "M_" and "S_" count as vehicle markers; "V_" is not in this list.
        String[] suffixes =
        {
            "M_", "S_"
        };
        Collection retVal = filterFiles( sourcePaths[pathIndex], appendixes, suffixes );

        return retVal;
    }

    /**
     * Filter files in source path tree matching the ".A1B" / "S_" criteria
     *
     * @param pathIndex  index of the source path
     *
     * @return matching files we found
     */
    public Collection listSlotFilesInPath( int pathIndex )
    {
        String[] appendixes =
        {
            ".DDD", ".A1B", ".TGD"
        };
        String[] suffixes =
        {
            "S_"
        };
        Collection retVal = filterFiles( sourcePaths[pathIndex], appendixes, suffixes );

        return retVal;
    }

    /**
     * Filter all files included in our file names list appropriate for
     * our criteria: the file name must contain one of the file ends or
     * one of the other given texts
     *
     * @param path  path the file name must contain
     * @param appendix  correct file end
     * @param suffix  text the file name may contain instead
     *
     * @return all files we found which match our filter criteria
     */
    private Collection filterFiles( String path, String[] appendix, String[] suffix )
    {
        LinkedList retVal = new LinkedList();
        // The array is empty, so this loop never adds anything and the result starts empty.
        String[]   initialNames =new String[0];
        for( int i = 0; i < initialNames.length; i++ )
            {
            retVal.add( initialNames[i] );
            }
        

        Iterator it = fileNames.iterator();

        String   fileName = "";

        while( it.hasNext() )
        {
            fileName = (String) ( it.next() );

            // The path test is case sensitive and matches anywhere in the name, so "C:\A" also
            // matches names under "C:\AB".
            if( fileName.indexOf( path ) != -1 )
            {
                // With both criteria arrays empty, every name inside the path counts as a match.
                boolean isSearchedFile = ( ( appendix.length == 0 ) && ( suffix.length == 0 ) );

                // Only the file name is upper-cased here; each criterion is upper-cased below, so
                // the criteria tests ignore case while the path test does not.
                String  uppercasePath = fileName.toUpperCase();

                // Each loop stops at the first hit. A criterion only has to appear somewhere in
                // the name, so ".DDD" also matches "X.DDD.BAK" and "C_" matches anywhere in the
                // path.
                for( int i = 0; ( i < appendix.length ) && ( !isSearchedFile ); i++ )
                {
                    isSearchedFile |= ( uppercasePath.indexOf( appendix[i].toUpperCase() ) != -1 );
                }

                for( int i = 0; ( i < suffix.length ) && ( !isSearchedFile ); i++ )
                {
                    isSearchedFile |= ( uppercasePath.indexOf( suffix[i].toUpperCase() ) != -1 );
                }

                if( isSearchedFile )
                {
                    retVal.add( fileName );
                }
            }
        }

        return retVal;
    }

    /**
     * Plays the "\\Applet\\Archived.wav" sound of the application drive
     */
    public void playArchivedSound()
    {
        // A Windows-style separator is appended directly to the drive name, so the drive name must
        // not end with a separator.
        playSound( downloadData.getApplicationDriveName() + "\\Applet\\Archived.wav" );
    }

    /**
     * Plays the "\\Applet\\NotArchived.wav" sound of the application drive
     */
    public void playNotArchivedSound()
    {
        playSound( downloadData.getApplicationDriveName() + "\\Applet\\NotArchived.wav" );
    }

    /**
     * Plays the sound file
     *
     * @param url  name and path of the soundfile
     */
    private void playSound( String url )
    {
        File    file = new File( url );

        boolean midi;

        try
        {
            // Only used as a probe: if it succeeds the file is treated as MIDI, and any failure
            // falls back to sampled audio. The probe failure is still logged for non-MIDI files,
            // so every WAV play writes a log entry.
            MidiSystem.getMidiFileFormat( file );
            midi = true;
        }

        catch( InvalidMidiDataException ex )
        {            
            GlobalData.getInstance().showInLogViewer(ex);
            midi = false;
        }

        catch( Exception ex )
        {
            midi = false;
            GlobalData.getInstance().showInLogViewer(ex);
        }

        try
        {
            if( midi )
            {
                midi = true;

                // Sequencer and synthesizer are opened and never closed here, so each MIDI play
                // holds them open.
                Sequencer sequencer = MidiSystem.getSequencer();
                sequencer.open();

                Synthesizer synth       = MidiSystem.getSynthesizer();
                synth.open();

                Transmitter transmitter = sequencer.getTransmitter();
                Receiver    receiver    = synth.getReceiver();
                transmitter.setReceiver( receiver );

                Sequence sequence = MidiSystem.getSequence( file );
                sequencer.setSequence( sequence );

                // start returns at once; playback runs in the background and this method does not
                // wait for it.
                sequencer.start();
            }

            else
            {
                midi = false;

                AudioInputStream ain = AudioSystem.getAudioInputStream( file );

                try
                {
                    DataLine.Info info = new DataLine.Info( Clip.class, ain.getFormat() );
                    Clip          clip = (Clip) AudioSystem.getLine( info );
                    // The clip loads all the audio data during open, which is why the stream can
                    // be closed in the finally block while playback continues.
                    clip.open( ain );
                    // The clip is never closed by this method.
                    clip.start();
                }
                finally
                {
                    ain.close();
                }
            }
        }

        catch( Exception ex )
        {
            // Any playback failure, including a missing file, is only logged and never reaches the
            // caller.
            GlobalData.getInstance().showInLogViewer(ex);
        }
    }

    /**
     * Reads the filenames for the job to process
     * 
     * @param names  list with filenames without path
     * @param baseFolder  path to the files
     */
    public void setFileNames( LinkedList names, String baseFolder )
    {
        String fileName = "";
        
        // Replaces the previous list, so each call sets the file set for the next filter calls.
        fileNames = new LinkedList();

        for( int i = 0; i < names.size(); i++ )
        {
            fileName = (String) ( names.get( i ) );
            // baseFolder is prefixed with no separator added, so it must end with one; for example
            // "D:\arch\" + "C_1.DDD" gives "D:\arch\C_1.DDD".
            fileNames.add(baseFolder + fileName);
        }
    }

    /**
     * Does nothing.
     *
     */
    public void release()
    {
    }
}
