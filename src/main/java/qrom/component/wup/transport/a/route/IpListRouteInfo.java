/*
 * A sender whose endpoint and environment are taken from an IP list node, keeping the node so the
 * chooser can report outcomes against it.
 */
package qrom.component.wup.transport.a.route;

import qrom.component.wup.base.net.ConnectInfo;
import qrom.component.wup.iplist.IpListNode;
import qrom.component.wup.transport.http.CommandSender;
import qrom.component.wup.transport.http.Endpoint;
import qrom.component.wup.transport.http.RouteChooser;

public class IpListRouteInfo extends CommandSender {
	private IpListNode node;
	
	public IpListRouteInfo( IpListNode node, ConnectInfo info, RouteChooser chooser) {
		// node, its address info and its address must be non-null; the host and port are copied
		// into a new Endpoint.
		super(info, new Endpoint(node.getAddressInfo().getAddress().getHost(), node.getAddressInfo().getAddress().getPort()), node.getEnv(), chooser);
		this.node = node;
	}
	
	public IpListNode getNode() {
		return node;
	}

}
