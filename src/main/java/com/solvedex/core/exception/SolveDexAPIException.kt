package com.solvedex.core.exception

import com.solvedex.core.network.entity.SolveDexBaseResponse

/** Exception carrying a backend `SolveDexBaseResponse`; its code is the response's code. */
class SolveDexAPIException(val response: SolveDexBaseResponse) : SolveDexException(response.code)
