// Stand-in for the Gensee live-classroom SDK's a shared document; the stand-in services never produce one.
package com.gensee.entity;

public class DocInfo {
}
