package com.cisco.ctc.core;

import sellatix.launcher.CtcHttpRetriever;
import sellatix.launcher.DownloadState;
import sellatix.launcher.DownloadView;
import sellatix.util.KDebug;

import com.cisco.ctc.core.cache.CacheManager;
import com.cisco.ctc.core.cache.CtcCachedFile;
import com.cisco.ctc.core.cache.ICacheManager;
import com.cisco.ctc.core.download.DownloadManager;
import com.cisco.ctc.core.download.IDownloadManager;
import com.cisco.ctc.core.download.ITransferer;
import com.cisco.ctc.core.download.JarTransferEnum;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Observable;

/**
 * Facilitates downloading and caching of SDK JARs via various strategies.
 * 
 * @see com.cisco.ctc.core.cache.CacheManager
 * @see com.cisco.ctc.core.cache.ICacheManager
 */
public class CacheLocator extends Observable implements IAbortable{

    protected static final ICoreVersionUtil cvu = CoreVersionUtil.instance();
    
    protected static final IDownloadManager dm = DownloadManager.instance();
    protected static final ICacheManager cm = CacheManager.instance();
    protected static final DownloadAreas das = DownloadAreas.instance();
    
    protected static final String CLL_STRATEGY_PREF = "cllstrategy";
    /**
     * preference key that enables the cache locator test mode
     */
    protected static final String TEST_MODE_PREF = CacheLocator.CLL_STRATEGY_PREF + ".testmode";
    protected static boolean testmode = CoreConstants.prefs.getBoolean("ctc", 
            CacheLocator.TEST_MODE_PREF, false);
    
    protected static class RequestState {
        
        public final String hostName;
        public final NETypeEnum netype;
        public final ClassLoaderEnum clEnum;
        public final Comparable neSwVersion;
        public Comparable systemVo;
        public final String neFullSwVersion;
        public final Comparable neActualSwVersion;
        public final boolean isDownloadingPermitted;
        
        public Comparable jarVo;
        public ClassLoader bestEleCl;
        public INgrp bootstrapJarNgrp;
        
        public DownloadArea da;
        
        public RequestState(String hostName, NETypeEnum netype,
                ClassLoaderEnum clEnum, Comparable neSwVersion,
                Comparable systemVo, boolean isDownloadingPermitted) throws IOException{
            
            this.hostName = hostName;
            this.netype = netype;
            this.clEnum = clEnum;
            this.neSwVersion = neSwVersion;
            this.systemVo = systemVo;
            this.isDownloadingPermitted = isDownloadingPermitted;

            String fullSwVersion;
            Comparable actualVo;
                        
            if ((clEnum != null) && clEnum.isCore){
                // in this case, all we care about is the software version...
                // for legacy version strings, we put a bogus dstamp/start time on the end
                fullSwVersion = cvu.getOriginalVersionStr(neSwVersion);
                if ((fullSwVersion != null) && (fullSwVersion.indexOf("-") < 0)){
                    fullSwVersion += "-XXXX-00.00";
                }
                actualVo = neSwVersion;
            } else {
                fullSwVersion = null;
                actualVo = null;
            }
            if (fullSwVersion == null) {
                fullSwVersion = hostName == null ? null : CtcHttpRetriever.getSwVersion(hostName);     
                actualVo = fullSwVersion == null ? null : cvu.createNeVersionOrdinal(fullSwVersion);
            }
            this.neFullSwVersion = fullSwVersion;
            this.neActualSwVersion = actualVo;
            
            // here is where we basically try to get the versions correct...
            
            if ((this.systemVo == null) && (clEnum != null) && clEnum.equals(ClassLoaderEnum.SYSTEM)){
                if ((das.getInitialConfiguredDas() != null) && (das.getInitialConfiguredDas().size() > 0)) {
                    // take the system VO from the bootstrap manifest on the launch path of this jvm
                    String manifestFullVersion = cvu.getCTCBootstrapManifestFullVersion(ClassLoader.getSystemClassLoader());
                    if (manifestFullVersion != null){
                        this.systemVo = cvu.createManifestFullVersionOrdinal(manifestFullVersion);
                    }
                }
            }
            
            if (this.systemVo == null){
                this.systemVo = neSwVersion;
            } else {
				if (staticDb.on()){
					staticDb.println("System VO determined from launch path: " + this.systemVo);
				}
            }
            
            Map das = CacheLocator.das.getInitialConfiguredDas();
            ArrayList<Comparable> keys = das == null ? new ArrayList<Comparable>() : new ArrayList<Comparable>(das.keySet());
            Collections.reverse(keys);
            DownloadArea best = null;
            Comparable bestVo = null;
            for (Comparable key : keys) {
                DownloadArea da = (DownloadArea) das.get(key);
                if (da.isAreaComplete()){
                    best = da;
                    bestVo = key;
					if (staticDb.on()){
						staticDb.println("Best DA found was: " + best);
					}
                    break;
                }
            }
			// ignore the "best" DA if the system VO is newer than it
			if ((best != null) && (this.systemVo != null) && (this.systemVo.compareTo(bestVo) > 0)){
				best = null;
				if (staticDb.on()){
					staticDb.println("Best DA ignored due to > version system VO: " + this.systemVo);
				}
			}
            
            if (das != null) {
                // so if we know the ne sw version, and that version is newer than or the same version as the system Vo
                if ((neSwVersion != null) && (neSwVersion.compareTo(this.systemVo) >= 0)){
                    if (best != null){
                        this.da = best;
                    } else {
                        this.da = (DownloadArea) das.get(neSwVersion);
                    }
                    if (this.da == null){
                        this.da = (DownloadArea) das.get(this.systemVo);
                    }
                } else if (best != null){
                    this.da = best;
                } else {
                    this.da = (DownloadArea) das.get(this.systemVo);
                }
            }
        }

        public String getActualHostName(){
            return CoreConstants.GetActualAddress(hostName);
        }
        
        @Override
        public String toString(){
            StringBuilder sb = new StringBuilder("hostName: ");
            sb.append(getActualHostName());
            sb.append("; ");
            sb.append("netype: ");
            sb.append(netype);
            sb.append("; ");
            sb.append("ClassLoader: ");
            sb.append(clEnum);
            sb.append("; ");
            sb.append("nwSwVersion: ");
            sb.append(cvu.prettyDottedString(neSwVersion));
            sb.append("; ");
            sb.append("neFullSwVersion: ");
            sb.append(neFullSwVersion);
            sb.append("; ");
            sb.append("systemVo: ");
            sb.append(systemVo);
            sb.append("; ");
            sb.append("bestEleCl: ");
            sb.append(bestEleCl);
            return sb.toString();
        }
    }
    
    protected static final String tempDirName = 
        CoreConstants.prefs.getProperty("ctc",
                                        "download.temp.dir",
                                        "");
    protected static final File tempDir = new File(tempDirName);
    protected static final String DWLD_UI_PROP = "ctc.download";
    protected static final String DWLD_UI_KEY = "showui";
    
    private String defaultHostName;
    private NETypeEnum defaultNetype;
    private Comparable defaultNeSwVersion;
    protected KDebug db;
    
    protected boolean abort;
    @Override
    public boolean getAbort(){ return this.abort; }
    @Override
    public void setAbort(boolean abort){ this.abort = abort; }
    protected final URL toURL(RequestState state, INameVersion nv) throws IOException, ClassLoaderException{
        return toURL(toCtcCachedFile(state, nv));
    }
    protected final CtcCachedFile toCtcCachedFile(RequestState state, INameVersion nv) throws IOException, ClassLoaderException{
        NameVersion nmVo = (NameVersion) nv; // do the cast once here, rather then at multiple points downstream...
        if (db.isFinestEnabled()){
            db.println("entering toCtcCachedFile() for nv " + nmVo + "(" + nmVo.getPresenceType() + ")");
        }
        // ask the cache for the most suitable jar in the cache
        CtcCachedFile ccf = getNonBootstrapJarFromCache(nmVo);
        // if not there
        if (ccf == null){
            int presenceType = nmVo.getPresenceType();
            // presence types 0 and 1 call for a download
            if ((presenceType == 0) || (presenceType == 1)){
                if (state == null){
                    state = createRequestState(defaultHostName, defaultNetype, null, defaultNeSwVersion);
                }
                try {
                    ccf = _addNonBootstrapJarToCache(state, nmVo);
                } catch (ClassLoaderException cle){
                    if (presenceType == 0){
                        throw cle;
                    }
                    if (db.on()){
                        db.println("warning: NameVersion: " + nmVo.name + ".jar not found in cache/could not be downloaded but was not deemed required");
                    }
                    throw cle;
                }
            } else {
				if (db.on()){
					db.println("warning: NameVersion: " + nmVo.name + ".jar not found in cache but was not deemed required");
				}
            }
        }
        return ccf;
    }
    protected final URL[] toURLs(RequestState state, INameVersion[] nmVos) throws IOException, ClassLoaderException{
        int num = nmVos == null ? 0 : nmVos.length;
        URL urls[] = new URL[num];
        for (int ii = 0; ii < num; ii++){
            urls[ii] = toURL(state, nmVos[ii]);
        }
        return urls;
    }
    /**
     * do whatever it takes to make the "tempDir" dir available
     * 
     * @return the File representing the temp dir to use, or null if none is configured
     * 
     * @throws IOException
     *             if the directory is not usable or cannot be created
     */
    protected static File realizeTempDir() throws IOException {
        if ((tempDirName == null) || (tempDirName.length() == 0)){
            return null;
        }
        if (tempDir.exists()) {
            if (!tempDir.isDirectory()) {
                throw new IOException(tempDirName
                    + " does not appear to be a directory.");
            }
        } else if (!tempDir.mkdir()) {
            throw new IOException("The temporary directory " + tempDirName + " could not be created.");
        }
        return tempDir;
    }
    
    /**
     * Return a temporary File that is deleted on exit
     * 
     * @param prefix
     *            the arbitrary name prefix
     * @param suffix
     *            the suffix (extension)
     * @return the File
     * @throws IOException
     *             in case it can't be created
     */
    public static File getTempFile(String prefix, String suffix) throws IOException {
        File f = File.createTempFile(prefix, suffix, realizeTempDir());
        f.deleteOnExit();
        return f;
    }
    
    /**
     * return a temporary File that can be safely placed in our cache
     * 
     * @return the File
     * @throws IOException
     *             in case it can't be created
     */
    protected static File getTempFile() throws IOException {
        return getTempFile("temp", ".ctc");
    }
    
    /**
     * return a temporary File that can be safely placed in our cache
     * 
     * @return the File
     * @throws IOException
     *             in case it can't be created
     */
    protected static File getTempJar() throws IOException {
        return getTempFile("temp", ".ctc.jar");
    }
    
    /**
     * create a human-readable putative file name for this RequestState for
     * DownloadUI purposes.
     * 
     * @return a human-readable putative file name for this request state
     */
    protected final String getStateName(RequestState rs) {
        StringBuilder stateName = new StringBuilder();
        String fullNeSwVersion = rs.neFullSwVersion;
        if (fullNeSwVersion != null){
            stateName.append(fullNeSwVersion);
        }
        stateName.append(" (");
        stateName.append(rs.clEnum);
        stateName.append(")");
        stateName.append(" for a CISCO ONS ");
        stateName.append(rs.netype.fifteenType);
        stateName.append(" from ");
        stateName.append(rs.getActualHostName());
        return stateName.toString();
    }
    
    /**
     * create a human-readable putative file name for this RequestState for
     * DownloadUI purposes.
     * 
     * @param jarName name of non-bootstrap jar being downloaded
     * 
     * @return a human-readable putative file name for this request state
     */
    protected final String getStateName(RequestState rs, String jarName) {
        StringBuilder stateName = new StringBuilder();
        String fullNeSwVersion = rs.neFullSwVersion;
        if (fullNeSwVersion != null){
            stateName.append(fullNeSwVersion);
        }
        stateName.append(" (");
        stateName.append(jarName);
        stateName.append(")");
        stateName.append(" for a CISCO ONS ");
        stateName.append(rs.netype.fifteenType);
        stateName.append(" from ");
        stateName.append(rs.getActualHostName());
        return stateName.toString();
    }
    
    /**
     * returns true if a DownloadUI is permitted.  Default is true.
     * Must be overridden if we don't want to permit GUI behavior.
     *
     * @return true is DownloadUI is permitted
     */
	protected boolean isDownloadUiPermitted(){
        return true;
    }
	
    /**
     * returns true if a DownloadUI is permitted and requested via the
     * DWLD_UI_PROP preference
     *
     * @return true is DownloadUI is requested
     */
    protected final boolean showDownloadUi(){
        return isDownloadUiPermitted() && 
            CoreConstants.prefs.getBoolean(DWLD_UI_PROP, DWLD_UI_KEY, true);
    }

    /**
     * Locates the appropriate bootstrap jar in the cache, downloading it
     * from the default host if it is missing, and notifies observers.
     * 
     * @param clEnum
     *            the ClassLoaderEnum to use
     * @return the cached file, or null
     * @throws IOException
     *             in case of I/O problems
     * @throws ClassLoaderException
     *             if the download is not permitted or not possible
     */
    public CtcCachedFile locateBootstrapJarInCache(ClassLoaderEnum clEnum) 
    throws IOException, ClassLoaderException {
        if (db.isFinerEnabled()){
            db.finer("attempting to locate bootstrap jar: " + clEnum.jarPrefix
                     + " from " + defaultHostName + " (" + defaultNeSwVersion + ")");
        }
        CtcCachedFile ccf = getBootstrapJarFromCache(defaultNetype, clEnum, defaultNeSwVersion);
        if (ccf == null){
            ccf = _addBootstrapJarToCache(createRequestState(defaultHostName, defaultNetype, clEnum, defaultNeSwVersion));
        }
        if (ccf != null){
            setChanged();
            notifyObservers(ccf);
        }
        return ccf;
    }
    
    protected final CtcCachedFile[] locateEleBootstrapJarsInCache()
                throws IOException, ClassLoaderException {
        final ClassLoaderEnum clEnum = ClassLoaderEnum.ELE;
        return locateEleBootstrapJarsInCache(createRequestState(defaultHostName, defaultNetype, clEnum, defaultNeSwVersion));
    }

    protected final URL[] locateEleBootstrapJarURLsInCache(RequestState rs) throws IOException,ClassLoaderException {
        return toURLs(locateEleBootstrapJarsInCache(rs));
    }
    
    protected final CtcCachedFile[] locateEleBootstrapJarsInCache(RequestState rs) 
    throws IOException, ClassLoaderException {
        if(db.on()){
            db.println("locating via "+rs.getActualHostName()+" bootstrap jar: "+ rs.clEnum+"/vo:"+cvu.prettyDottedString(rs.neActualSwVersion)+"("+rs.neSwVersion+")");
        }
        CtcCachedFile ccfs[] = getBootstrapJarsFromCache(rs.netype, rs.clEnum, rs.neSwVersion, rs.neActualSwVersion);
        if ((ccfs == null) || (ccfs.length == 0)){
            CtcCachedFile downloaded = _addBootstrapJarToCache(rs);
            if (downloaded != null) {
                ccfs = new CtcCachedFile[1];
                ccfs[0] = downloaded;
            }
        }
        return ccfs;
    }
    
    /**
     * Looks up the appropriate bootstrap jar in the cache for the given
     * NE type, ClassLoaderEnum and software version.
     * 
     * @param netype
     *            the NE type to use
     * @param clEnum
     *            the ClassLoaderEnum to use
     * @param neSwVersion
     *            the NE software version to use
     * @return the cached file, or null
     * @throws IOException
     *             in case of I/O problems
     */
    protected final CtcCachedFile getBootstrapJarFromCache(NETypeEnum netype, ClassLoaderEnum clEnum, Comparable neSwVersion)
    throws IOException {
        if (db.on()){
            if ((netype != null) && !netype.equals(NETypeEnum.NE_DONT_CARE)) {
                db.println("looking in cache for " + netype + " bootstrap jar: " + clEnum + "/vo:" + cvu.prettyDottedString(neSwVersion));
            } else {
                db.println("looking in cache for bootstrap jar: " + clEnum + "/vo:" + cvu.prettyDottedString(neSwVersion));
            }
        }
        CtcCachedFile f = cm.retrieve(netype, clEnum, neSwVersion);
        return f;
    }
    
    /**
     * works like {@link #getBootstrapJarFromCache(NETypeEnum, ClassLoaderEnum, Comparable)} but
     * returns a URL rather than a CtcCachedFile for the jar file.
     * @param netype
     * @param clEnum
     * @param neSwVersion
     * @return see method description
     * @throws IOException
     */
    protected final URL getBootstrapJarURLFromCache(NETypeEnum netype, ClassLoaderEnum clEnum, Comparable neSwVersion) throws IOException{
        CtcCachedFile ccf = getBootstrapJarFromCache(netype, clEnum, neSwVersion);
        URL cacheUrl = ccf == null ? null : toURL(ccf);
        if (db.on()){
            db.println("found " + cacheUrl + " cache URL for bootstrap JAR: " + clEnum + "/vo:" + cvu.prettyDottedString(neSwVersion));
        }
        return cacheUrl;
    }
    
    protected final CtcCachedFile[] getBootstrapJarsFromCache(NETypeEnum netype, 
                                                          ClassLoaderEnum clEnum, 
                                                          Comparable neSwVersion, 
                                                          Comparable neActualSwVersion) 
    throws IOException {
        if (db.isFinestEnabled()){
            db.println("filtering cache ELE jars based on: " + cvu.prettyDottedString(neActualSwVersion) + "(" + cvu.prettyDottedString(neSwVersion) + ")");
        }
        if (db.on()){
            if ((netype != null) && !netype.equals(NETypeEnum.NE_DONT_CARE)) {
                db.println("looking in cache for " + netype + " bootstrap JAR: " + clEnum + "/vo:" + cvu.prettyDottedString(neActualSwVersion) + "(" + cvu.prettyDottedString(neSwVersion) + ")");
            } else {
                db.println("looking in cache for bootstrap JAR: " + clEnum + "/vo:" + cvu.prettyDottedString(neActualSwVersion) + "(" + cvu.prettyDottedString(neSwVersion) + ")");
            }
        }
        CtcCachedFile ccfs[] = cm.retrieve(netype, clEnum);
        if (db.isFinerEnabled()){
            db.finer("found " + (ccfs == null ? 0 : ccfs.length) + " jars for clEnum: " + clEnum);
        }
        if (db.on()){
            db.println("returned: " + (ccfs == null ? 0 : ccfs.length) + " CFs");
        }
        return ccfs;
    }
    
    /**
     * Download the appropriate bootstrap jar for the request, either from
     * the request's download area or from the NE, and store it in the cache.
     * 
     * @param rs
     *            the RequestState to use
     * @return the cached file, or null if nothing was downloaded
     * 
     * @throws IOException
     *             in case of I/O problems
     * @throws ClassLoaderException
     *             if the download is not permitted or not possible
     */
    protected final CtcCachedFile _addBootstrapJarToCache(RequestState rs)
                throws IOException, ClassLoaderException {
        if (db.on()){
            db.println("downloading via: " + rs);
        }
        if (!rs.isDownloadingPermitted){
            throw new ClassLoaderException("download not permitted for: " + rs +
                                           " check the cache to determine why the associated bootstrap jar file is missing/mis-named/download should be enabled");
        }
        if (rs.hostName == null) {
            throw new ClassLoaderException("download not possible for " + rs +
                                           " since hostname is null." +
                                           " Check the cache to determine why the associated bootstrap jar file is missing/mis-named/download should be enabled");
        }
        File tempJar = getTempJar();

        DownloadState dls = null;
        DownloadView dv = null;
        if (showDownloadUi()) {
            String sn = getStateName(rs);
            dls = new DownloadState(sn);
        }
        setChanged();
        notifyObservers(null); // tell observers a download is about to start
        if (getAbort()){
            throw new ClassLoaderException("user aborted download of CTC bootstrap Jar: " 
                + rs.clEnum + " from " + rs.getActualHostName());
        }  
        try {
            ITransferer t = null;
            // prefer the download area, if it has the jar, over the NE
            DownloadArea daximo = rs.da;
            if (daximo != null) {
                IDownloadItem idi = daximo.getDownloadItem(rs.clEnum.jarPrefix);
                DownloadItem di = null;
                if (idi == null){
                    if (db.on()) {
                        db.println("Could not find: " + rs.clEnum.jarPrefix + " in DA: " + daximo);
                    }
                } else {
                    di = new DownloadItem(idi);
                }
                if (di != null){
                    File zip = di.getFile();
                    JarTransferEnum.Type type = di.getType();
                    if (zip.exists()) {
                        if (db.on()) {
                            db.println("using download area: " + daximo + " to download CTC bootstrap Jar: " + rs.clEnum);
                        }
                        dls = null; // so downloadExplicitURL doesn't do our next step...
                        t = dm.downloadExplicitURL(di.getURL(), tempJar, dls, type);
                    }
                }
            }
            if (t == null) {
                // skip downloading a core jar if the system VO is newer than the NE version
                if (rs.clEnum.isCore && (rs.systemVo.compareTo(rs.neActualSwVersion) > 0)) {
                    if (db.on()){
                        db.println("Skipping download since NE version < core Jar version for request: " + rs);
                    }
                    return null;
                } else {
                    t = dm.downloadCTCJar(rs.hostName, rs.netype, rs.clEnum, tempJar, dls);
                }
            }
            if (t != null) {
                dv = dls == null ? null : new DownloadView(dls);
                t.transfer();
                if (db.on()){
                    db.println("Successfully downloaded CTC bootstrap Jar: " + rs.clEnum + " from " + rs.getActualHostName());
                }
            } else {
                if (db.on()){
                    db.println("ITransferer could not be created for CTC bootstrap Jar: " + rs.clEnum + " from " + rs.getActualHostName());
                }
                return null;
            }
            
        } finally {
            if (dls != null){
                dls.doFinalStep();
            }
            if (dv != null){
                dv.fini();
            }
        }
        if (db.on()){
            db.println("adding bootstrap jar: " + rs.clEnum + "/vo: " + cvu.prettyDottedString(rs.neSwVersion) + " to cache");
        }
        if (db.isFinestEnabled()){
            db.println("temp download file: " + tempJar + 
                       " does" +(tempJar.exists() ? "" : " not") + " exist");
        }
        CtcCachedFile neCache = null;
        if (tempJar.exists()) {
            URL tmpUrl = tempJar.toURL();
            String mfsv = cvu.getNgrp(tmpUrl).getFullVersionFormat();
            try {
                rs.jarVo = cvu.createManifestFullVersionOrdinal(mfsv);
            } catch (RuntimeException re){
                throw new ClassLoaderException("invalid manifest version: " + mfsv + " for downloaded bootstrap jar: " + tempJar + " with: " + rs, re);
            }
            neCache = cm.store(tempJar, rs.netype, rs.clEnum, rs.jarVo, true);
        }
        return neCache;
    }
    
    protected URL addBootstrapJarToCache(RequestState rs)
                throws IOException, ClassLoaderException {
        URL url = null;
        CtcCachedFile ccf = _addBootstrapJarToCache(rs);
        if (ccf != null){
            url = toURL(ccf);
            if (db.on()){
                db.println("cached location was: " + url);
            }
            if (db.isFinestEnabled()){
                File failFile = new File(url.getFile());
                db.println("cached file: " + failFile + 
                           " does" +(failFile.exists() ? "" : " not") + " exist");
            }
        }
        return url;
    }
    
    /**
     * Return the cached extension jar with a given name and
     * version.  If no such jar can be located, attempt to download
     * the jar via the default host.
     * 
     * @param nmVo the jar to locate or download, if necessary
     * @return the cached file or null
     * @throws IOException in case of I/O problems
     * @throws ClassLoaderException if the download fails
     */
    public CtcCachedFile locateNonBootstrapJarToCache(NameVersion nmVo) 
    throws IOException, ClassLoaderException {
        CtcCachedFile ccf = toCtcCachedFile(null, nmVo);
        if (ccf != null) {
            setChanged();
            notifyObservers(ccf);
        }
        return ccf;
    }
    
    protected CtcCachedFile _addNonBootstrapJarToCache(RequestState rs, NameVersion nv)
                throws IOException, ClassLoaderException {
        final String jarName = nv.name;
        if (!rs.isDownloadingPermitted){
            throw new ClassLoaderException("download not permitted for extension " + jarName + ".jar for: " + rs +
                                           " check the cache to determine why the associated jar file is missing/mis-named/download should be enabled");
        }
        if (rs.hostName == null) {
            throw new ClassLoaderException("download not possible for extension " + jarName + ".jar for: " + rs +
                                           " since hostname is null." +
                                           " Check the cache to determine why the associated jar file is missing/mis-named/download should be enabled");
        }
        File tempJar = getTempJar();
        
        DownloadState dls = null;
        DownloadView dv = null;
        if (showDownloadUi()) {
            String sn = getStateName(rs, jarName);
            dls = new DownloadState(sn);
        }
        setChanged();
        notifyObservers(null); // tell observers a download is about to start
        if (getAbort()){
            throw new ClassLoaderException("user aborted download of CTC non-bootstrap Jar: " 
                + jarName + " from " + rs.getActualHostName());
        }      
        ITransferer t = null;
        try {
            boolean fromDa = false;
            DownloadArea daximo = rs.da;
            if (daximo != null) {
                IDownloadItem idi = daximo.getDownloadItem(jarName);
                DownloadItem di = idi == null ? null : new DownloadItem(idi);
                if (di != null){
                    File zip = di.getFile();
                    JarTransferEnum.Type type = di.getType();
                    if (zip.exists()) {
                        if (db.on()) {
                            db.println("using download area: " + daximo + " to download CTC non-bootstrap Jar: " + jarName);
                        }
                        dls = null; // so downloadExplicitURL doesn't do our next step...
                        t = dm.downloadExplicitURL(di.getURL(), tempJar, dls, type);
                        fromDa = true;
                    }
                }
            }
            if (t == null) {
                t = dm.downloadExplicitJar(rs.hostName, jarName, tempJar, dls);
            }
            if (t != null) {
                dv = dls == null ? null : new DownloadView(dls);
                try {
                    t.transfer();
                } catch (IOException ioe){
                    // a failed download area transfer falls back to the NE
                    if (fromDa){
                        t = dm.downloadExplicitJar(rs.hostName, jarName, tempJar, dls);
                        t.transfer();
                    } else {
                        throw ioe;
                    }
                }
                if (db.on()){
                    db.println("Successfully downloaded CTC non-bootstrap Jar: " + jarName + " from " + rs.getActualHostName());
                }
            }
            
        } finally {
            if (dls != null){
                dls.doFinalStep();
            }
            if (dv != null) {
                dv.fini();
            }
        }
        return t == null ? null : cm.store(tempJar, nv);
    }
    
    protected final URL addNonBootstrapJarToCache(RequestState rs, NameVersion nv)
                throws IOException, ClassLoaderException {
        return toURL(_addNonBootstrapJarToCache(rs, nv));
    }
    /**
     * works like {@link #getNonBootstrapJarFromCache(NameVersion)} but
     * returns a URL rather than a CtcCachedFile for the jar file.
     * @param xcellon
     * @return see method description
     * @throws IOException
     */
    protected final URL getNonBootstrapJarURLFromCache(NameVersion xcellon) throws IOException{
        URL url = null;
        CtcCachedFile ccf = getNonBootstrapJarFromCache(xcellon);
        if (ccf != null) {
            url = toURL(ccf); 
        }
        if (db.on()){
            db.println("looking up: " + xcellon + " in cache got: " + url);
        }
        return url;
    }
    protected CtcCachedFile getNonBootstrapJarFromCache(NameVersion nv) throws IOException{
        return cm.retrieve(nv);
    }
    
    protected static final URL toURL(CtcCachedFile ccf) throws MalformedURLException{
        return ccf == null ? null : ccf.file.toURL();
    }
    
    protected static final URL[] toURLs(CtcCachedFile list[]) throws MalformedURLException{
        int num = list == null ? 0 : list.length;
        if (num == 0){
            return CoreConstants.URLArrayTemplate;
        }
        URL rval[] = new URL[num];
        for (int ii = 0, ww = 0; ii < list.length; ii++){
            CtcCachedFile ccf = list[ii];
            rval[ww++] = toURL(ccf);
        }
        return rval;
    }
    
    protected static final String toString(URL urls[]){
        int num = urls == null ? 0 : urls.length;
        if (num == 0){
            return "";
        }
        StringBuilder sb = new StringBuilder(urls[0].toString());
        for (int ii = 1; ii < num; ii++){
            sb.append(";");
            sb.append(urls[ii].toString());
        }
        return sb.toString();
    }
    /**
     * create the RequestState used to search the cache for and download
     * a bootstrap or extension jar
     * 
     * @param hostName
     *            the host which is the source of the request
     * @param netype
     *            the NE type
     * @param clEnum
     *            ClassLoaderEnum representing the ClassLoader this jar is
     *            intended for
     * @param neSwVersion
     *            Comparable representing the version of the desired jar
     * 
     * 
     * @return the created RequestState
     * 
     * @exception IOException
     *                if there is an issue
     */
    protected RequestState createRequestState(String hostName, NETypeEnum netype, 
                                              ClassLoaderEnum clEnum, Comparable neSwVersion)
    throws IOException{
        return createRequestState(hostName, netype, clEnum, neSwVersion, null);
    }
    protected RequestState createRequestState(String hostName, NETypeEnum netype, 
                                              ClassLoaderEnum clEnum, Comparable neSwVersion, Comparable systemVo)
    throws IOException {
        RequestState rs = new RequestState(hostName, netype, clEnum, neSwVersion, systemVo, CoreConstants.isDownloadingPermitted);
        if (db.isFinestEnabled()){
            db.finest("request state: " + rs);
        }
        return rs;
    }
    
    protected CacheLocator(KDebug db){
        this.db = db == null ? CacheLocator.staticDb : db;
    }
    public CacheLocator(String hostName, NETypeEnum netype, Comparable neSwVersion){
        this.db = CacheLocator.staticDb;
        this.defaultHostName = hostName;
        this.defaultNetype = netype;
        this.defaultNeSwVersion = neSwVersion;
    }
    
    protected static final KDebug staticDb = new KDebug("CacheLocator");
}
