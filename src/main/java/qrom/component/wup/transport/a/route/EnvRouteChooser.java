/*
 * Maps a run environment to a fixed proxy endpoint and builds a new sender on each call, using the
 * current connection info.
 */
package qrom.component.wup.transport.a.route;

import qrom.component.wup.base.RunEnvType;
import qrom.component.wup.base.net.ConnectInfoManager;
import qrom.component.wup.transport.http.CommandSender;
import qrom.component.wup.transport.http.Endpoint;
import qrom.component.wup.transport.http.RouteChooser;

public class EnvRouteChooser implements RouteChooser {
	private RunEnvType env;
	
	/**
	 * With no environment given, env stays null and no branch matches, so the release endpoint is
	 * chosen.
	 */
	public EnvRouteChooser() {
		this(null);
	}
	
	public EnvRouteChooser(RunEnvType env) {
		this.env = env;
	}

	@Override
	public CommandSender selectRouteInfo() {
		boolean isGamma = env == RunEnvType.Gamma;
		if ( isGamma ) {
			return new CommandSender(ConnectInfoManager.get().getConnectInfo(), new Endpoint("gamma.proxy.example", 8080), env, this);
		} else if (env == RunEnvType.EX) {
			return new CommandSender(ConnectInfoManager.get().getConnectInfo(), new Endpoint("ex.proxy.example", 80), env, this);
		} else if (env == RunEnvType.INNERDEV) {
			return new CommandSender(ConnectInfoManager.get().getConnectInfo(), new Endpoint("dev.proxy.example", 80), env, this);
		}
		// Fallback for null and for any environment other than Gamma, EX and INNERDEV; env itself
		// is passed through unchanged, so a null env reaches the sender.
		return new CommandSender(ConnectInfoManager.get().getConnectInfo(), new Endpoint("release.proxy.example", 8080), env, this);
	}

	/**
	 * Nothing is recorded, since the choice depends only on env.
	 */
	@Override
	public void reportResult(CommandSender route, int code) {
	}

}
