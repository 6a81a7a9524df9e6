/*
 * Combines several route choosers into one, asking them in constructor order and returning the
 * first non-null sender any of them gives.
 */
package qrom.component.wup.transport.a.route;

import java.util.ArrayList;
import java.util.List;

import qrom.component.wup.transport.http.CommandSender;
import qrom.component.wup.transport.http.RouteChooser;

public class ChainRouteChooser implements RouteChooser {
	private List<RouteChooser> choosers = new ArrayList<RouteChooser>();
	
	public ChainRouteChooser( RouteChooser...chooser ) {
		// Null choosers are dropped here, so the loop in selectRouteInfo never calls through a
		// null.
		for( RouteChooser ch : chooser) {
			if( ch != null )
				choosers.add(ch);
		}
	}
	
	@Override
	public CommandSender selectRouteInfo() {
		for( RouteChooser choose : choosers ) {
			CommandSender routing = choose.selectRouteInfo();
			if( routing != null )
				return routing;
		}
		// Reached when the list is empty or every chooser returned null.
		return null;
	}

	/**
	 * Results are not passed on to the chooser that produced the route.
	 */
	@Override
	public void reportResult(CommandSender route, int code) {
	}

}
