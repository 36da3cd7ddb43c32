package net.galrinia.gp.androidsdk.controller;

/**
 * 確定通信(購入確定・アイテム使用確定)の手順を表す。要求(GPNetworkRequestSP)に付けて渡す。
 * FPサーバーでは確定通信を行わないため中身は無い。
 */
public class GPSequence {
}
