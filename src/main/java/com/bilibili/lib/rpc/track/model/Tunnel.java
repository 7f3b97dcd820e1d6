package com.bilibili.lib.rpc.track.model;

/** The transport a call went through. */
public enum Tunnel {
    OKHTTP
}
