package com.selvevik.lite.app.main.home.busEvents;

/** Used to tell the activity to refresh contacts fragment list. */
public class RefreshContactsEvent {}
