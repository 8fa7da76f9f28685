package com.ixroren.net.model;

import com.ixroren.net.data.GenericInfo;

/**
 * Description of one VPN client (a computer running the service), as published to the online
 * service and listed to the other members of an account.
 */
public class ClientInfo extends GenericInfo {
}
