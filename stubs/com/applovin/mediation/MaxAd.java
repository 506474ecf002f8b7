// Stand-in for AppLovin MAX: an ad of the stand-in network.
package com.applovin.mediation;

public class MaxAd {
    private final MaxAdFormat format;

    public MaxAd(MaxAdFormat format) { this.format = format; }
    public String getNetworkName() { return "StandIn"; }
    public MaxAdFormat getFormat() { return format; }
    public double getRevenue() { return 0.0; }
}
