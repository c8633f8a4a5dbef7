// Stand-in for the Gensee live-classroom SDK's a recorded lesson's details; the stand-in services never produce one.
package com.gensee.entity;

public class VodObject {
}
