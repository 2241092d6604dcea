package com.dordeza.lomorage.ui.members

class LomoMemberItem
