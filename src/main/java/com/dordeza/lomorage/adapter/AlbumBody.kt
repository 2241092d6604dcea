package com.dordeza.lomorage.adapter

/** One entry of ListAlbumResp's Albums; the app reads none of its keys. */
class AlbumBody
