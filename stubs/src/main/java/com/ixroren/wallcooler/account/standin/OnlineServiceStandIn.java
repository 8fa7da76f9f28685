/*
 * Stand-in for the online account service and its admin server that the VPN service (003) signs in
 * to, which are not in the code base. The account service answers the service's HTTPS requests
 * (GenericInfo bags posted to /WebClients/ClientRequestDispatcher/<Type>) from the accounts it is
 * given (user, password, user limit): GetAccountDetails signs a service in to its account,
 * GetAvailableVPNList lists the other services signed in to the same account, OpenAdminConnection
 * names its admin server, GetAvailableVersion offers the update file it is given (served over HTTP),
 * CheckUser knows its accounts; PublishConfig and CheckConnection are taken (it relays no bridges,
 * so no connection is ever pending). The admin server (TLS) sends heartbeats, which the service
 * answers, and notices: check the pending connections when a service connects, and a changed VPN
 * list when another service signs in to the account. Its certificate is made with the JDK's
 * keytool; it writes a trust store holding it, which the service is told to trust
 * (javax.net.ssl.trustStore).
 */
package com.ixroren.wallcooler.account.standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.ixroren.net.data.GenericInfo;
import com.ixroren.net.model.ClientInfo;
import com.ixroren.net.monitor.ProtocolHandler;
import com.obmevel.core.protocol.messages.AccountDetail;
import com.obmevel.core.protocol.messages.AccountDetailsResponse;
import com.obmevel.core.protocol.messages.BaseRequest;
import com.obmevel.core.protocol.messages.CheckUserRequest;
import com.obmevel.core.protocol.messages.ConnectionInfo;
import com.obmevel.core.protocol.messages.ConnectionResponse;
import com.obmevel.core.protocol.messages.GetAccountDetailsRequest;
import com.obmevel.core.protocol.messages.ResponseBase;
import com.obmevel.core.protocol.messages.UpdateInfoResponse;
import com.obmevel.core.protocol.messages.VpnListResponse;
import com.obmevel.service.ServiceRecord;
import com.obmevel.util.net.IpUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class OnlineServiceStandIn {
	public static final String TRUST_STORE_PASSWORD = "changeit";
	private static final String PATH = "/WebClients/ClientRequestDispatcher/";
	private static final String KEY_PASSWORD = "standin";
	/** The service's admin socket gives up after 60 s without data. */
	private static final long HEARTBEAT_MILLIS = 20000;
	private static final int NOTICE_TYPE = 2, FLAG_VPN_LIST = 2, FLAG_PENDING = 4;

	private final File trustStore;
	private final InetAddress host = InetAddress.getLoopbackAddress();
	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final List<BaseRequest> requests = new CopyOnWriteArrayList<BaseRequest>();
	private final List<AdminLink> adminLinks = new CopyOnWriteArrayList<AdminLink>();
	private final Queue<AdminLink> adminOpening = new ConcurrentLinkedQueue<AdminLink>();
	private final AtomicInteger heartbeatsAnswered = new AtomicInteger();
	private String updateVersion;
	private File updateFile;
	private HttpsServer online;
	private HttpServer downloads;
	private ServerSocket admin;

	static class Account {
		final String password;
		final int userLimit;
		/** The services signed in to the account, by their logical name (CUID). */
		final Map<String, ClientInfo> services = new LinkedHashMap<String, ClientInfo>();

		Account(String password, int userLimit) {
			this.password = password;
			this.userLimit = userLimit;
		}
	}

	/** An admin connection: the service that asked for it last, and the notices waiting for it. */
	static class AdminLink {
		final String user, cuid;
		final BlockingQueue<Integer> notices = new LinkedBlockingQueue<Integer>();

		AdminLink(String user, String cuid) {
			this.user = user;
			this.cuid = cuid;
		}
	}

	/** A stand-in writing the trust store for its certificate to the file. */
	public OnlineServiceStandIn(File trustStore) {
		this.trustStore = trustStore;
	}

	public synchronized void addAccount(String user, String password, int userLimit) {
		accounts.put(user.toLowerCase(), new Account(password, userLimit));
	}

	/** The update GetAvailableVersion offers: its version and the file it downloads. */
	public synchronized void setUpdate(String version, File file) {
		updateVersion = version;
		updateFile = file;
	}

	/** The requests received, oldest first. */
	public List<BaseRequest> getRequests() {
		return requests;
	}

	public int getHeartbeatsAnswered() {
		return heartbeatsAnswered.get();
	}

	/** Starts on localhost at the port (0: any free port); returns the port. */
	public int start(int port) throws Exception {
		SSLContext ctx = createContext();
		online = HttpsServer.create(new InetSocketAddress(host, port), 0);
		online.setHttpsConfigurator(new HttpsConfigurator(ctx));
		online.createContext(PATH, this::handle);
		online.start();
		downloads = HttpServer.create(new InetSocketAddress(host, 0), 0);
		downloads.createContext("/dl/", this::download);
		downloads.start();
		admin = ctx.getServerSocketFactory().createServerSocket(0, 5, host);
		Thread adminThread = new Thread(this::acceptAdmin, "Admin server");
		adminThread.setDaemon(true);
		adminThread.start();
		return online.getAddress().getPort();
	}

	public void stop() {
		online.stop(0);
		downloads.stop(0);
		try {
			admin.close();
		} catch (IOException e) {
			// closed
		}
	}

	/** A new key pair (keytool); the trust store gets its certificate. */
	private SSLContext createContext() throws Exception {
		File dir = Files.createTempDirectory("online-standin").toFile();
		File keys = new File(dir, "online.p12");
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
				"-genkeypair", "-alias", "online", "-keyalg", "RSA", "-keysize", "2048",
				"-dname", "CN=" + host.getHostAddress() + ", O=Online service stand-in", "-validity", "365",
				"-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", KEY_PASSWORD)
				.redirectErrorStream(true).start();
		p.getInputStream().readAllBytes();
		if (p.waitFor() != 0) {
			throw new IOException("keytool could not make the key pair");
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keys)) {
			ks.load(in, KEY_PASSWORD.toCharArray());
		}
		keys.delete();
		dir.delete();
		KeyStore trust = KeyStore.getInstance("PKCS12");
		trust.load(null, null);
		trust.setCertificateEntry("online", ks.getCertificate("online"));
		File parent = trustStore.getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		try (OutputStream out = new FileOutputStream(trustStore)) {
			trust.store(out, TRUST_STORE_PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, KEY_PASSWORD.toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			BaseRequest req = new BaseRequest();
			req.readFrom(ex.getRequestBody());
			requests.add(req);
			String type = ex.getRequestURI().getPath().substring(PATH.length());
			ResponseBase resp = answer(type, req);
			System.out.println(type + " user=" + req.getUserName() + " cuid=" + req.getCuid() + ": status " + resp.getResultCode());
			byte[] body = resp.toBytes();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
		} catch (Exception e) {
			ex.sendResponseHeaders(500, -1);
		}
		ex.close();
	}

	private synchronized ResponseBase answer(String type, BaseRequest req) throws IOException {
		ResponseBase resp = new ResponseBase();
		resp.setStatus(ResponseBase.STATUS_OK);
		String user = String.valueOf(req.getUserName()).toLowerCase();
		Account account = accounts.get(user);
		if ("CheckConnection".equals(type)) {
			return resp;
		}
		if ("GetAvailableVersion".equals(type)) { // offered to every service, signed in or not
			UpdateInfoResponse version = new UpdateInfoResponse();
			if (updateFile != null) {
				ServiceRecord update = new ServiceRecord();
				update.setDvs(updateVersion);
				update.setUrl("http://" + host.getHostAddress() + ":" + downloads.getAddress().getPort() + "/dl/" + updateFile.getName());
				update.setDsz((int) updateFile.length());
				version.setUpdateInfo(update);
			}
			version.setStatus(ResponseBase.STATUS_OK);
			return version;
		}
		if (account == null || !account.password.equals(req.getUpwd())) {
			resp.setStatus(1); // wrong e-mail or password
			return resp;
		}
		if ("GetAccountDetails".equals(type)) {
			if (req.getCuid() != null) {
				ClientInfo service = req.getClientInfo() != null ? req.getClientInfo() : new ClientInfo();
				service.setString(ClientInfo.CUID_KEY, req.getCuid());
				service.setVersion(req.getString(GetAccountDetailsRequest.CVERSION_KEY));
				account.services.put(req.getCuid(), service);
				for (AdminLink link : adminLinks) {
					if (user.equals(link.user) && !req.getCuid().equals(link.cuid)) {
						link.notices.add(1 << FLAG_VPN_LIST);
					}
				}
			}
			AccountDetail detail = new AccountDetail();
			detail.setInt(AccountDetail.USR_COUNT_KEY, account.userLimit);
			AccountDetailsResponse details = new AccountDetailsResponse();
			details.setAccDetail(detail);
			details.setStatus(ResponseBase.STATUS_OK);
			resp = details;
		} else if ("GetAvailableVPNList".equals(type)) {
			Vector<GenericInfo> vpns = new Vector<GenericInfo>();
			for (Map.Entry<String, ClientInfo> service : account.services.entrySet()) {
				if (!service.getKey().equals(req.getCuid())) {
					vpns.add(service.getValue());
				}
			}
			VpnListResponse list = new VpnListResponse();
			list.setVpns(vpns);
			list.setStatus(ResponseBase.STATUS_OK);
			resp = list;
		} else if ("OpenAdminConnection".equals(type)) {
			adminOpening.add(new AdminLink(user, req.getCuid()));
			ConnectionInfo cxn = new ConnectionInfo();
			cxn.setAddress(IpUtil.parseAddress(host.getHostAddress()));
			cxn.setPort(admin.getLocalPort());
			ConnectionResponse open = new ConnectionResponse();
			open.setConnection(cxn);
			open.setStatus(ResponseBase.STATUS_OK);
			resp = open;
		} else if ("CheckUser".equals(type)) {
			String login = req.getString(CheckUserRequest.USERL_KEY);
			if (login == null || !accounts.containsKey(login.toLowerCase())) {
				resp.setStatus(101);
			}
		} else if (!"PublishConfig".equals(type)) {
			resp.setStatus(ResponseBase.STATUS_ERROR);
		}
		return resp;
	}

	private void download(HttpExchange ex) throws IOException {
		File file;
		synchronized (this) {
			file = updateFile;
		}
		if (file != null && ex.getRequestURI().getPath().equals("/dl/" + file.getName())) {
			byte[] body = Files.readAllBytes(file.toPath());
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
		} else {
			ex.sendResponseHeaders(404, -1);
		}
		ex.close();
	}

	private void acceptAdmin() {
		while (!admin.isClosed()) {
			try {
				Socket s = admin.accept();
				Thread t = new Thread(() -> serveAdmin(s), "Admin connection");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed, or the next connection
			}
		}
	}

	/** Heartbeats (the service answers each) and notices, until the service closes the connection. */
	private void serveAdmin(Socket s) {
		AdminLink link = adminOpening.poll();
		if (link == null) {
			link = new AdminLink(null, null);
		}
		adminLinks.add(link);
		try {
			s.setSoTimeout((int) (3 * HEARTBEAT_MILLIS));
			Integer notice = 1 << FLAG_PENDING;
			while (true) {
				ProtocolHandler heartbeat = new ProtocolHandler();
				heartbeat.setInt(ProtocolHandler.TYPE_KEY, ProtocolHandler.TYPE_HEARTBEAT);
				heartbeat.write(s.getOutputStream());
				ProtocolHandler answer = new ProtocolHandler();
				answer.read(s.getInputStream());
				if (answer.isMessageType(ProtocolHandler.TYPE_HEARTBEAT)) {
					heartbeatsAnswered.incrementAndGet();
				}
				if (notice != null) {
					ProtocolHandler message = new ProtocolHandler();
					message.setInt(ProtocolHandler.TYPE_KEY, NOTICE_TYPE);
					message.setInt(ProtocolHandler.FLAGS_KEY, notice);
					message.write(s.getOutputStream());
				}
				notice = link.notices.poll(HEARTBEAT_MILLIS, TimeUnit.MILLISECONDS);
			}
		} catch (Exception e) {
			// the service closed the connection
		} finally {
			adminLinks.remove(link);
			try {
				s.close();
			} catch (IOException e) {
				// closed
			}
		}
	}

	/** Each further argument: an account USER:PASSWORD:USERLIMIT, update=VERSION:FILE, or a file of such lines. */
	private void configure(String arg) throws IOException {
		if (arg.startsWith("update=")) {
			String[] update = arg.substring("update=".length()).split(":", 2);
			setUpdate(update[0], new File(update[1]));
		} else if (new File(arg).isFile()) {
			for (String line : Files.readAllLines(new File(arg).toPath())) {
				line = line.trim();
				if (!line.isEmpty() && !line.startsWith("#")) {
					configure(line);
				}
			}
		} else {
			String[] account = arg.split(":");
			addAccount(account[0], account[1], Integer.parseInt(account[2]));
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.err.println("usage: OnlineServiceStandIn PORT TRUSTSTORE (USER:PASSWORD:USERLIMIT | update=VERSION:FILE | SETTINGSFILE)...");
			System.exit(2);
		}
		OnlineServiceStandIn standIn = new OnlineServiceStandIn(new File(args[1]));
		for (int i = 2; i < args.length; i++) {
			standIn.configure(args[i]);
		}
		int port = standIn.start(Integer.parseInt(args[0]));
		System.out.println("Online service stand-in on " + standIn.host.getHostAddress() + ":" + port
				+ "; trust store " + new File(args[1]).getAbsolutePath() + " (password " + TRUST_STORE_PASSWORD + ")");
	}
}
