/*
 * Always routes to one host and port fixed at construction, tagged with the given environment, and
 * ignores reported results.
 */
package qrom.component.wup.transport.a.route;

import qrom.component.log.QRomLog;
import qrom.component.wup.base.RunEnvType;
import qrom.component.wup.base.net.ConnectInfoManager;
import qrom.component.wup.transport.http.CommandSender;
import qrom.component.wup.transport.http.Endpoint;
import qrom.component.wup.transport.http.RouteChooser;

public class ManualHttpRouteChooser implements RouteChooser {
	private final String host;
	private final int port;
	private final RunEnvType env;

	/**
	 * Host and port are not checked here; whatever is passed goes to Endpoint on every selection.
	 */
	public ManualHttpRouteChooser(RunEnvType env, String host, int port) {
		this.env = env;
		this.host = host;
		this.port = port;
	}

	@Override
	public CommandSender selectRouteInfo() {
		QRomLog.v("ManualHttpRouteChooser", "selectRouteInfo...");
		// A new sender is built on each call so it carries the connection info of that moment;
		// this chooser never returns null.
		return new CommandSender(ConnectInfoManager.get().getConnectInfo(),
				new Endpoint(host, port), env, this);
	}

	@Override
	public void reportResult(CommandSender route, int code) {
	}
}
