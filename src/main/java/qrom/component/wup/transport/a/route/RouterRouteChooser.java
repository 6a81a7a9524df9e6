/*
 * Asks a transport router for the proxy address of one environment and turns a host:port string
 * into a sender; a missing router, an empty address, a malformed string or a bad port yields null,
 * so ChainRouteChooser can move on to the next chooser.
 */
package qrom.component.wup.transport.a.route;

import TRom.EIPType;

import qrom.component.wup.base.RunEnvType;
import qrom.component.wup.base.net.ConnectInfoManager;
import qrom.component.wup.base.utils.StringUtil;
import qrom.component.wup.transport.ITransportRouter;
import qrom.component.wup.transport.http.CommandSender;
import qrom.component.wup.transport.http.Endpoint;
import qrom.component.wup.transport.http.RouteChooser;

public class RouterRouteChooser implements RouteChooser {

	private ITransportRouter router;
	private RunEnvType env;

	public RouterRouteChooser(ITransportRouter router, RunEnvType env) {
		this.router = router;
		this.env = env;
	}

	@Override
	public CommandSender selectRouteInfo() {
		if (router == null)
			return null;

		String address = router.getAddress(env, EIPType.WUPPROXY);
		if (StringUtil.isEmpty(address)) {
			return null;
		}

		// expected form: host:port
		String[] parts = address.split(":");

		// Exactly two parts are required, so "example:80" passes, while a bare host or an address
		// containing more colons is rejected.
		if (parts.length != 2)
			return null;

		// Integer.valueOf throws NumberFormatException for a port such as "80a"; it is caught
		// below and null is returned.
		try {
			Endpoint endpoint = new Endpoint(parts[0],
					Integer.valueOf(parts[1]));
			return new CommandSender(ConnectInfoManager.get().getConnectInfo(),
					endpoint, env, this);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public void reportResult(CommandSender route, int code) {
	}

}
