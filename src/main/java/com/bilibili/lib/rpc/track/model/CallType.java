package com.bilibili.lib.rpc.track.model;

/** What a call fetches: an API answer or an image. */
public enum CallType {
    API,
    IMAGE
}
