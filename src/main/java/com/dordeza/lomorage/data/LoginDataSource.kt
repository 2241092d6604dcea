package com.dordeza.lomorage.data

/** Where the login screen's account comes from: the Lomod, reached through LoginViewModel. */
class LoginDataSource
