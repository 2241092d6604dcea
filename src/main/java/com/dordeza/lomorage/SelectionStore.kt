package com.dordeza.lomorage

/** The assets a gallery has selected; the trash keeps its marks in the assets (PhotoSelector). */
class SelectionStore<T> : ArrayList<T>()
