/*
 * Holds the login data source for the login flow.
 */
package com.dordeza.lomorage.data

class LoginRepository(val dataSource: LoginDataSource)
