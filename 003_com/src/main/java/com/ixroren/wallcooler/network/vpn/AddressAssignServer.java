package com.ixroren.wallcooler.network.vpn;

import com.obmevel.util.log.ServiceLogger;
import com.obmevel.util.net.IpUtil;
import com.obmevel.util.net.Network;
import com.obmevel.util.task.Status;
import com.obmevel.util.task.Task;
import com.ixroren.net.NetworkAdapter;
import com.ixroren.net.stats.ConnectionRecord;
import com.ixroren.route.NetworkAdapters;
import com.ixroren.wallcooler.core.WallCoolerConfig;
import com.ixroren.wallcooler.filter.PacketFilterBuilder;
import com.ixroren.wallcooler.format.Describer;

/**
 * Exclusive side: gets an address from the DHCP manager, configures the local adapter and releases
 * the lease on shutdown.
 */
public class AddressAssignServer extends VpnClientBase {
    private static final ServiceLogger LOGGER = new ServiceLogger("ixroren.vpn.core.service.NetworkVPNServer");

    @Override
    protected ServiceLogger getLogger() {
        return LOGGER;
    }

    @Override
    public boolean isExclusive() {
        return true;
    }

    @Override
    public String describe() {
        if (isEnabled()) {
            return PacketFilterBuilder.buildFilter(24,
                    0L,
                    getLocalNetwork().getAddress(),
                    IpUtil.networkAddress(getLocalNetwork().getAddress(),
                            getLocalNetwork().getMask()));

        } else {
            return null;
        }
    }

    @Override
    public NetworkAdapter getAdapter() {
        NetworkAdapter adp = getNetworkConfig().getAdapter();
        // Once an address is assigned, the adapter serving that address replaces the configured
        // one.
        if (getAssignedSubnetMask() != 0L
                && !IpUtil.isZero(getAssignedSubnetMask())) {
            adp = NetworkAdapters.findAdapterFor(getAssignedSubnetMask());
        }
        return adp;
    }

    @Override
    public void checkAdapter(Status task) {
        // The address is assigned only after the base adapter check succeeds.
        super.checkAdapter(task);
        if (task.isOk()) {
            assignAddress(task);
        }
    }

    @Override
    public void logRemoteNetwork(Status task) {
        super.logRemoteNetwork(task);
        if (task.isOk()) {
            applyAdapterConfig(task);
        }
    }

    @Override
    public void flushCache() {
        super.flushCache();
        releaseAddress();
        if (getStatus().countLeases() == 0) {
            getNetworkConfig().setEnabled(false);
        }
    }

    private void applyAdapterConfig(Status task) {
        // Runs only when no address was assigned; the adapter is reconfigured when its address is
        // unset or differs from the VPN address.
        if (IpUtil.isZero(getAssignedSubnetMask())) {
            NetworkAdapter adp = getNetworkConfig().getAdapter();
            if (adp != null) {
                if (!getNetworkConfig().isAddressSet()
                        || adp.getIPAddress() != getStatus().getVpnAddress()) {

                    long address = getStatus().getVpnAddress();
                    long mask = getStatus().getDefaultNetmask();
                    long gateway = getStatus().getVpnGateway();

                    Task config = createDnsTask(new Network(address, mask),
                            true);

                    // A configure failure marks the task failed; the DNS task then only completes,
                    // without running with task as callback.
                    if (!getNetworkConfig().configureNetwork(address, mask, gateway,
                            null, 0L,
                            0L, null, null)) {
                        LOGGER.debug("Adapter", "Assign Failed: Cannot Configure Adapter",
                                new String[] { "New" },
                                new Object[] { Describer
                                        .describeRange(address, mask) });
                        task.setFailure(
                                "DNS_STATUS_REGISTER_ADDRESS_FAILED",
                                0, null);
                    } else {
                        config.execute(task);
                    }
                    config.complete();
                }
            }
        }

    }

    private void setAssignedAddress(ConnectionRecord record) {
        addressInfo = record;
        addressAssigned = true;
    }

    public boolean isAddressAssigned() {
        return addressAssigned;
    }

    public ConnectionRecord getAddressInfo() {
        return addressInfo;
    }

    /**
     * Returns the assigned record's address, or 0 when there is none; 0 means nothing is held for
     * release.
     */
    public long getAssignedSubnetMask() {
        ConnectionRecord record = getAddressInfo();
        return record != null ? record.getRemoteAddress() : 0L;
    }

    public long getAssignedGateway() {
        ConnectionRecord record = getAddressInfo();
        return record != null ? record.getWindowLimit() : 0L;
    }

    private void assignAddress(Status task) {
        // The record stays null when disabled or on failure, but addressAssigned still turns true,
        // so address requests are answered with a null assignment.
        ConnectionRecord record = null;
        if (isEnabled()) {
            long startTime = System.currentTimeMillis();
            LOGGER.trace("Address", "Assign Address");
            record = WallCoolerConfig.getInstance().getBridgeManager().getDhcpManager().assignAddress(
                    task,
                    NetworkAdapters.firstMacAddress(getAdapters()),
                    WallCoolerConfig.getInstance().getLogicalName(), isSameNetwork());
            if (task.isOk()) {
                LOGGER.debug("Address", "Assign OK",
                        new String[] { "Duration", null },
                        new Object[] { ServiceLogger.formatDuration(startTime),
                                Describer.describeNetworkAddress(record) });
                setLocalNetwork(record.getRemoteAddress(), record.getWindowLimit());
            } else {
                LOGGER.debug("Address", "Assign Failed",
                        new String[] { "Duration" },
                        new Object[] { ServiceLogger.formatDuration(startTime) });
                // The failure is given code -2 with no message key.
                task.setFailure(null, -2,
                        null);
            }
        }
        setAssignedAddress(record);
    }

    private void releaseAddress() {
        long address = getAssignedSubnetMask();
        if (address != 0L) {
            WallCoolerConfig.getInstance().getBridgeManager().getDhcpManager().releaseAddress(address);
            LOGGER.trace("Address", "Release OK",
                    "Address", IpUtil.toAddressString(address));
        }
    }

    private boolean addressAssigned = false;
    private ConnectionRecord addressInfo = null;
}
