// Stand-in for AppLovin MAX's com.applovin.mediation.MaxError: the error handed to the failure callbacks.
package com.applovin.mediation;

public interface MaxError {
}
