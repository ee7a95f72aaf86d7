package com.example.maintainsteward.cls;

/**
 * 登录用户信息
 */
public class Userinfo {
}
