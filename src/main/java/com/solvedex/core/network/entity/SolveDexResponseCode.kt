/*
 * Maps the numeric result codes in network responses onto named constants through two lookups that
 * must agree with each other. Gson matches a JSON value against each constant's @SerializedName
 * string, and fromInt matches a plain Int against the code property. Each entry has a body, which
 * makes it its own anonymous subclass implementing description() and descriptionKey(). Unknown is
 * also the fallback for fromInt, so any Int not declared here resolves to it instead of failing.
 */
package com.solvedex.core.network.entity

import com.google.gson.annotations.SerializedName

enum class SolveDexResponseCode(val code: Int) {
    @SerializedName("0")
    Unknown(0) {
        // Because every entry has a body, javaClass on a constant gives its anonymous subclass,
        // not the enum type. Use declaringClass when the enum class itself is needed, and compare
        // constants with == or when.
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /**
     * Success is matched only by the exact code 20000, so test for it with the constant or with
     * code == 20000, not with a numeric range. The codes here span several bands (20000, 4xxxx,
     * 5xxxx and six-digit values), and declaration order does not follow them.
     */
    @SerializedName("20000")
    Success(20000) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 유효하지 않은 번들 아이디. */
    @SerializedName("40001")
    WrongBundleId(40001) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 유효하지 않은 클라이언트 API Key. */
    @SerializedName("40002")
    WrongClientApiKey(40002) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 유효하지 않은 액세스 토큰. */
    @SerializedName("40003")
    WrongAccessToken(40003) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 유효하지 않은 리프레시 토큰. */
    @SerializedName("40004")
    WrongRefreshToken(40004) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 만료된 리프레시 토큰. */
    @SerializedName("40005")
    ExpiredRefreshToken(40005) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 유효하지 않은 계정 정보. */
    @SerializedName("40006")
    WrongAccountInfo(40006) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 유효하지 않은 Login type. */
    @SerializedName("40007")
    ErrInvalidLoginType(40007) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 유효성 검증 실패. */
    @SerializedName("40008")
    ErrValidationFail(40008) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 유효하지 않은 요청 파라미터. */
    @SerializedName("40009")
    ErrBadRequest(40009) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 유효하지 않은 로그인 정보 (게스트 시크릿, 이메일, 패스워드 불일치). */
    @SerializedName("40101")
    InvalidLoginCredential(40101) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 차단된 사용자. */
    @SerializedName("40102")
    BlockedAccount(40102) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 로그인 실패 횟수 초과. 잠금. */
    @SerializedName("40103")
    LoginFailLimitExceeded(40103) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 소셜 회원가입 필요. */
    @SerializedName("40104")
    SocialJoinNeeded(40104) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 유효하지 않은 비밀번호. */
    @SerializedName("40105")
    InvalidPassword(40105) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 유효하지 않은 이메일. */
    @SerializedName("40106")
    InvalidEmail(40106) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 계정 충돌. 연동 불가. */
    @SerializedName("40107")
    AccountConflict(40107) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 게스트 계정이 아닌 경우. */
    @SerializedName("40108")
    NotGuestUser(40108) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 삭제된 회원. */
    @SerializedName("40109")
    DeletedMember(40109) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("40110")
    MustDeleteGuestSecret(40110) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** User token 이 invalid 한 경우. unauthorized. */
    @SerializedName("40111")
    InvalidUserToken(40111) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 이미 유저 토큰과 연동된 경우. */
    @SerializedName("40112")
    BoundUserToken(40112) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("40151")
    ConsoleAPIInvalidAuth(40151) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 유효하지 않은 이메일 형식. */
    @SerializedName("40201")
    InvalidEmailFormat(40201) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 유효하지 않은 비밀번호 - 공백 및 미전송. */
    @SerializedName("40202")
    InvalidJoinPassword(40202) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 비밀번호를 설정한 계정의 이메일이 중복된 경우. */
    @SerializedName("40203")
    InvalidJoinDuplicateEmail(40203) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 소셜 계정이 중복된 경우. */
    @SerializedName("40204")
    InvalidJoinDuplicateSocialAccount(40204) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 게스트 회원이 아닌 경우. */
    @SerializedName("40205")
    InvalidJoinNotGuest(40205) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 소셜 플랫폼으로 이미 가입 되어있으나, 플랫폼 ID는 등록되지 않은 경우. 소프트링크가 필요함. (facebook, apple 등) */
    @SerializedName("40206")
    CanSoftLink(40206) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 소셜 플랫폼으로 이미 가입 되어 있으나, 플랫폼 ID도 등록된 경우. 하드링크가 필요함. (facebook, google, apple 등). */
    @SerializedName("40207")
    CanHardLink(40207) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 삭제된 회원. */
    @SerializedName("40208")
    InvalidJoinDeletedMember(40208) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("40212")
    DuplicatedMidGenerate(40212) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("40213")
    EmailBounceNotFound(40213) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 게스트 회원이 nickname 외에 다른 계정 정보를 가진 경우. */
    @SerializedName("40301")
    CannotDeleteOrUnlink(40301) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 연동을 해제할 수 없는 경우. */
    @SerializedName("40302")
    NotUnlinkable(40302) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("40351")
    ConsoleAPIPermissionDenied(40351) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 이미 인증된 이메일 */
    @SerializedName("40401")
    AlreadyVerifiedEmail(40401) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 만료된 엑세스 토큰 */
    @SerializedName("40402")
    ExpiredAccessToken(40402) {
        // ExpiredAccessToken (40402) is a separate constant from WrongAccessToken (40003). A
        // caller that reacts to access-token problems has to match both, since each code maps to
        // exactly one constant.
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("40451")
    NotFound(40451) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** Google token 검증 오류. */
    @SerializedName("41101")
    GoogleTokenVerificationError(41101) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /**
     * UnknownFacebookTokenError is unrelated to Unknown: fromInt returns it only for an exact
     * 41300, never as a fallback.
     */
    @SerializedName("41300")
    UnknownFacebookTokenError(41300) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("41301")
    FacebookTokenError(41301) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("41501")
    SteamSignatureInvalid(41501) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("42001")
    InvalidBillingType(42001) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 전송된 영수증 정보 없음. */
    @SerializedName("42101")
    EmptyReceipt(42101) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 영수증 검증 실패. 잘못된 구매 요청 및 정보 변조. */
    @SerializedName("42102")
    InvalidReceipt(42102) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 영수증과 다른 정보, 트랜잭션 아이디와 영수증이 일치하지 않음. */
    @SerializedName("42103")
    HackedReceipt(42103) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 중복된 영수증. */
    @SerializedName("42201")
    DuplicateReceipt(42201) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 결제가 취소된 영수증. */
    @SerializedName("42202")
    CanceledReceipt(42202) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 이미 결제가 완료된 영수증. */
    @SerializedName("42203")
    CompletedReceipt(42203) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 영수증과 사용자 MID 가 일치하지 않습니다. */
    @SerializedName("42401")
    ReceiptMidMismatch(42401) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 유저 또는 앱의 해당 receipt 가 OPENED 상태가 아닌 경우입니다 */
    @SerializedName("42402")
    ReceiptNotOpen(42402) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /**
     * fromInt(42403) returns ReceiptNotFound. An undeclared neighbour such as 42404 returns
     * Unknown, not a nearby receipt constant, because the lookup is an exact equality test on
     * code.
     */
    @SerializedName("42403")
    ReceiptNotFound(42403) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("42501")
    ExpiredCoupon(42501) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("42502")
    InvalidCoupon(42502) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("42503")
    DuplicateCoupon(42503) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("42504")
    UsedCoupon(42504) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("42601")
    InvalidMission(42601) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("42900")
    NotAllowedSandbox(42900) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("46201")
    AbtestTreatmentOverrideRemoteConfigInvalid(46201) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("47201")
    RemoteConfigFetchFailed(47201) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /**
     * Gson reads and writes these constants by their annotation string, not their Kotlin name.
     * Renaming an entry such as this one leaves JSON decoding unchanged but breaks any caller
     * using name() or valueOf() with the old spelling. When serializing, Gson writes a constant as
     * its annotation, so InvalidReceipt becomes the JSON string "42102".
     */
    @SerializedName("47202")
    RemoteConfigKeyAleadyExists(47202) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("47203")
    RemoteConfigParsingFailed(47203) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("47204")
    RemoteConfigNotUpdatable(47204) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("47205")
    RemoteConfigNotExist(47205) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("47206")
    InvalidRemoteConfigArgs(47206) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("47207")
    NotProvidedQueryType(47207) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("47208")
    RemoteConfigViewAggregateFailed(47208) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("47209")
    RemoteConfigNotDeletable(47209) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("48201")
    PromotionNotExist(48201) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 유효하지 않은 App Version. SDK Ver. 미지원 시,  */
    @SerializedName("49101")
    InvalidAppVersion(49101) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 유효하지 않은 디바이스 종류. */
    @SerializedName("49102")
    InvalidDeviceType(49102) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 필수 약관에 동의하지 않은 경우. */
    @SerializedName("49201")
    RequiredTermsNotAgreed(49201) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 약관이 DRAFT 상태가 아닌 경우. */
    @SerializedName("49202")
    TermsNotDraft(49202) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 약관이 ACTIVE 상태가 아닌 경우. */
    @SerializedName("49203")
    TermsInactive(49203) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 앱의 약관이 이미 가 DRAFT 상태인 경우. */
    @SerializedName("49204")
    TermsAlreadyHasDraft(49204) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 약관 정보가 존재하지 않는 경우. */
    @SerializedName("49205")
    TermsNotFound(49205) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("49206")
    InvalidTermsRegion(49206) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 플레이어 정보가 존재하지 않는 경우. */
    @SerializedName("49207")
    PlayerNotExist(49207) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 앱플레이어 서버 연동 오류. */
    @SerializedName("50101")
    DormantConnectionFailed(50101) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 구글 토큰 발급 오류. */
    @SerializedName("51101")
    GoogleConnectionFailed(51101) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("51102")
    GoogleAuthorizationFailed(51102) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("51201")
    GameCenterConnectionFailed(51201) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("51301")
    FBConnectionFailed(51301) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("51401")
    AppleConnectionFailed(51401) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("51501")
    SteamConnectionFailed(51501) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("52101")
    BillingAppleConnectionFailed(52101) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("52201")
    BillingGoogleConnectionFailed(52201) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /**
     * Declaration order is not numeric here: InternalServerError, with the lower code 50000, is
     * declared after this 52302 entry. fromInt does not depend on order as long as codes stay
     * distinct, but values() and ordinal follow this written order, not the numbers.
     */
    @SerializedName("52302")
    BillingOnestoreNoRegistered(52302) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /** 50000: 알 수 없는 서버 오류. */
    @SerializedName("50000")
    InternalServerError(50000) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    // Login Result Errors
    @SerializedName("100001")
    UnknownLoginPlatform(100001) {
        // From UnknownLoginPlatform onward the codes are six digits, under the Login Result Errors
        // heading. fromInt treats them as ordinary Int values and Gson as ordinary strings such as
        // "100001", so this block gets no special handling.
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("100002")
    OngoingLoginAlreadyExists(100002) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("100003")
    AlreadyLoggedIn(100003) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("100004")
    AutoLoginError(100004) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("100005")
    LoginNetworkError(100005) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("100006")
    CannotUseOnThisPlatform(100006) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("100007")
    UserCanceledLogin(100007) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("100008")
    GameCenterInternalError(100008) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("100009")
    FacebookInternalError(100009) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("100010")
    GoogleInternalError(100010) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("100011")
    AGCCanceledError(100011) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("100012")
    DiffersFromExistingPlatformID(100012) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("100013")
    FacebookPermissionError(100013) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("100014")
    NotLoggedIn(100014) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("100015")
    FacebookAppLinkDeleted(100015) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    /**
     * Numbering skips from 100015 to 100020. fromInt(100016) through fromInt(100019) therefore
     * fall through to Unknown, and Gson decodes those values to null.
     */
    @SerializedName("100020")
    HttpError(100020) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("100021")
    ResponseIsEmpty(100021) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("100022")
    PermissionNotAllowed(100022) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("100023")
    GPGSNotInstalled(100023) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("100024")
    GPGSError(100024) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("100025")
    SteamLoginError(100025) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("100026")
    AppleLoginError(100026) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("100027")
    GoogleNotInit(100027) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("100028")
    ProvisioningDuplicatedRun(100028) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("100029")
    WrongConfigData(100029) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("100030")
    GPGSNotLoggedIn(100030) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    },

    @SerializedName("100031")
    GPGSAchievementError(100031) {
        override fun description(): String = ""
        override fun descriptionKey(): Int = 0
    };

    /**
     * Both functions are abstract, so every entry must carry a body overriding them. A new
     * constant without that body, or with only one of the two overrides, does not compile.
     */
    abstract fun descriptionKey(): Int
    /**
     * Each constant answers these calls through dispatch on its own subclass. No central table
     * maps codes to descriptions, so a new constant's values live only in its own body.
     */
    abstract fun description(): String

    companion object {
        @JvmStatic
        fun fromInt(status: Int): SolveDexResponseCode {
            // values() builds a fresh array on each call, and firstOrNull scans it in declaration
            // order, so each lookup is a linear pass; fromInt(42102) walks until InvalidReceipt
            // and returns it. Codes are currently distinct, so order does not change the result.
            // If a duplicate code were added, the constant declared first would shadow the later
            // one. When nothing matches, the elvis operator supplies Unknown, so an unrecognised
            // status neither returns null nor throws.
            return values().firstOrNull { it.code == status }
                ?: Unknown
        }
    }
}
