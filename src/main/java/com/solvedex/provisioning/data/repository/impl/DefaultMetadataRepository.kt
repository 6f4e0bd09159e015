/*
 * Fetches core metadata from the data source, or returns the cached copy when one exists, and
 * converts the raw response into CoreMetadata. A successful fetch also stores the terms type,
 * region and converted terms contents in TermsDataStore and then refreshes the data source's
 * metadata cache, so later calls can be served from that cache while the data source still holds
 * it. Network and server errors become SolveDexResult failures carrying a response code.
 */
package com.solvedex.provisioning.data.repository.impl

import com.solvedex.core.CultureManager
import com.solvedex.core.RemoteConfigData
import com.solvedex.core.data.SolveDexConfig
import com.solvedex.core.domain.SolveDexResult
import com.solvedex.core.exception.SolveDexAPIException
import com.solvedex.core.network.ErrorNetworkResult
import com.solvedex.core.network.ErrorSolveDexResult
import com.solvedex.core.network.Success
import com.solvedex.core.network.entity.SolveDexResponseCode
import com.solvedex.core.network.toSolveDexResponse
import com.solvedex.core.util.AdvertisingIdInfo
import com.solvedex.provisioning.data.datasource.MetadataDataSource
import com.solvedex.provisioning.data.model.MetadataRequest
import com.solvedex.provisioning.data.model.MetadataResponse
import com.solvedex.provisioning.data.repository.MetadataRepository
import com.solvedex.provisioning.data.store.TermsDataStore
import com.solvedex.provisioning.domain.entity.CoreMetadata
import com.solvedex.provisioning.domain.entity.MaintenanceInfo
import com.solvedex.provisioning.domain.entity.TermsContent
import com.solvedex.provisioning.domain.entity.TermsType
import com.solvedex.provisioning.domain.entity.UpdateInfo

internal class DefaultMetadataRepository(
    private val metadataDataSource: MetadataDataSource,
    private val termsDataStore: TermsDataStore,
    private val config: SolveDexConfig
) : MetadataRepository {

    override suspend fun getMetadata(): SolveDexResult<CoreMetadata> {
        // The cached property is read once here; a hit returns it with a Success code and skips
        // the request, the terms storing and the cache update.
        val cachedMetadata = cachedMetadata
        if (cachedMetadata != null) {
            return SolveDexResult.Success(SolveDexResponseCode.Success, cachedMetadata)
        }

        // terms_postponed is true exactly when TermsDataStore already holds device-dependency
        // terms.
        val req = MetadataRequest(
            device_type = "android",
            store = config.store.key,
            language = CultureManager.getCurrentLanguageCode().isoCode,
            app_version = config.appVersion,
            device_id = AdvertisingIdInfo.info?.id ?: "",
            terms_postponed = termsDataStore.getDeviceDependencyTerms() != null
        )

        val result = metadataDataSource.fetchMetadata(req).toSolveDexResponse()
        return when (result) {
            is Success -> {
                val data = result.data
                val terms = data.terms_type
                val region = data.terms_region
                // Missing terms_contents gives an empty list, and every converted item starts with
                // isAgreement false.
                val contents = data.terms_contents?.map {
                    // type is the first TermsType whose alias equals ad_push_type, or None when no
                    // alias matches.
                    TermsContent(
                        id = it.version_id,
                        isRequired = it.is_required,
                        isAgreement = false,
                        title = it.agreement_text,
                        detailUrl = it.detail_url,
                        type = TermsType.entries.firstOrNull { t -> it.ad_push_type == t.alias }
                            ?: TermsType.None,
                        hasContent = it.has_content
                    )
                } ?: emptyList()

                // Terms are stored before the cache update and the return, so they are in
                // TermsDataStore by the time a Success is returned.
                termsDataStore.set(terms, region, contents)
                metadataDataSource.updateMetadataCache(data)

                // The returned value is converted from the fresh response, not read back from the
                // cache.
                SolveDexResult.Success(SolveDexResponseCode.Success, convertResponseToCoreMetadata(data))
            }

            is ErrorNetworkResult -> {
                // Only a SolveDexAPIException carries its own response code; any other throwable
                // is reported as HttpError.
                val errorCode = (result.throwable as? SolveDexAPIException)?.responseCode
                    ?: SolveDexResponseCode.HttpError

                SolveDexResult.Failure(errorCode)
            }
            is ErrorSolveDexResult -> SolveDexResult.Failure(result.data.code)
        }
    }

    /**
     * Converts the cached response on every read; null when the data source holds no cached
     * response, which sends getMetadata to the network.
     */
    override val cachedMetadata: CoreMetadata?
        get() = metadataDataSource.getCachedMetadata()?.let { convertResponseToCoreMetadata(it) }

    /**
     * Only forwards the TTL; how it limits the cache is decided by the data source.
     */
    override fun updateCacheTtl(ttl: Long) {
        metadataDataSource.updateCacheTtl(ttl)
    }

    /**
     * Null endpoint and remote config lists become empty lists; an update type of "forced" maps to
     * ForceUpdate, "soft" to SoftUpdate and any other string to None, and a missing update or
     * maintenance block gives UpdateInfo.empty or MaintenanceInfo.Empty.
     */
    private fun convertResponseToCoreMetadata(response: MetadataResponse): CoreMetadata {
        return CoreMetadata(
            countryCode = response.country_code,
            gameEndpoints = response.game_endpoints ?: emptyList(),
            resourceEndpoints = response.resource_endpoints ?: emptyList(),
            resourceHash = response.resource_hash,
            couponUrl = response.coupon_url,
            csUrl = response.cs_url,
            isInReview = response.is_in_review,
            remoteConfigs = response.remote_configs?.map { config ->
                RemoteConfigData(config.key, config.value, config.type)
            } ?: emptyList(),
            updateInfo = response.update?.let { resp ->
                UpdateInfo(
                    type = when (resp.type) {
                        "forced" -> UpdateInfo.Type.ForceUpdate
                        "soft" -> UpdateInfo.Type.SoftUpdate
                        else -> UpdateInfo.Type.None
                    },
                    ongoing = resp.ongoing,
                    downloadUrl = resp.download_url,
                    marketAvailable = resp.market_available
                )
            } ?: UpdateInfo.empty,
            maintenanceInfo = response.maintenance?.let { resp ->
                MaintenanceInfo(
                    ongoing = resp.ongoing,
                    url = resp.url,
                    message = resp.message,
                    endTime = resp.end_time,
                    extra = resp.extra
                )
            } ?: MaintenanceInfo.Empty,
            deviceIdpLoginEnabled = response.device_login_enabled,
            loginTypesAllowed = response.login_types_allowed
        )
    }
}
