/*
 * Picks a proxy node for the current connection and environment from the IP list manager, wraps it
 * in a route that remembers the node, and hands later outcome codes back to the manager for that
 * node.
 */
package qrom.component.wup.transport.a.route;

import TRom.EIPType;

import qrom.component.wup.base.RunEnvType;
import qrom.component.wup.base.net.ConnectInfo;
import qrom.component.wup.base.net.ConnectInfoManager;
import qrom.component.wup.iplist.IpListManager;
import qrom.component.wup.iplist.IpListNode;
import qrom.component.wup.transport.http.CommandSender;
import qrom.component.wup.transport.http.RouteChooser;

public class IpListRouteChooser implements RouteChooser {
	private RunEnvType env;

	/**
	 * This constructor leaves env null, and that null is what selectNode receives.
	 */
	public IpListRouteChooser() {}

	public IpListRouteChooser(RunEnvType env) {
		this.env = env;
	}

	@Override
	public CommandSender selectRouteInfo() {
		ConnectInfo connectInfo = ConnectInfoManager.get().getConnectInfo();
		// The connection info read here is used for the selection and also stored in the route,
		// where reportResult later checks it.
		IpListNode stAdress =  IpListManager.get().selectNode(env, EIPType.WUPPROXY, connectInfo);
		if( null != stAdress ) {
			return new IpListRouteInfo( stAdress, connectInfo, this );
		}

		return null;
	}

	@Override
	public void reportResult(CommandSender route, int code) {
		// only report results while the network is connected
		if (!route.getConnectInfo().isConnected()) return;

		// The cast assumes the route came from this chooser's selectRouteInfo; any other
		// CommandSender would throw ClassCastException.
		IpListRouteInfo iplistInfo = (IpListRouteInfo) route;
		IpListManager.get().reportResult(
				iplistInfo.getNode(), code);
	}

}
