// Stand-in for the Gensee live-classroom SDK's service kinds.
package com.gensee.common;

public enum ServiceType {
    TRAINING
}
