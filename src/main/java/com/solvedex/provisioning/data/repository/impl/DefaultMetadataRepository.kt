package com.solvedex.provisioning.data.repository.impl

import com.solvedex.core.CultureManager
import com.solvedex.core.RemoteConfigData
import com.solvedex.core.data.SolveDexConfig
import com.solvedex.core.domain.SolveDexResult
import com.solvedex.core.exception.SolveDexAPIException
import com.solvedex.core.network.ErrorNetworkResult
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
        // A cached response short-circuits the request entirely, so terms data is not re-stored in
        // the data store while the cache holds.
        val cachedMetadata = cachedMetadata
        if (cachedMetadata != null) {
            return SolveDexResult.Success(SolveDexResponseCode.Success, cachedMetadata)
        }

        val req = MetadataRequest(
            platform = "android",
            country = config.store.key,
            lang = CultureManager.getCurrentLanguageCode().isoCode,
            app_version = config.appVersion,
            adid = AdvertisingIdInfo.getInfo()?.id ?: "",
            collect_pdr = termsDataStore.getDeviceDependencyTerms() != null
        )

        val result = metadataDataSource.fetchMetadata(req).toSolveDexResponse()
        return when (result) {
            is Success -> {
                val data = result.data
                val terms = data.terms_type
                val region = data.terms_region
                // A null terms_contents becomes an empty list, and every entry starts unagreed
                // regardless of earlier answers.
                val contents = data.terms_contents?.map {
                    TermsContent(
                        id = it.version_id,
                        required = it.is_required,
                        agreed = false,
                        contentsUri = it.agreement_text,
                        overviewUrl = it.detail_url,
                        messageType = TermsType.entries.firstOrNull { t -> it.ad_push_type == t.alias }
                            ?: TermsType.None,
                        contentsPublished = it.has_content
                    )
                } ?: emptyList()

                // Terms are stored before the cache is updated; an empty contents list still
                // overwrites previously stored terms.
                termsDataStore.set(terms, region, contents)
                metadataDataSource.updateMetadataCache(data)

                SolveDexResult.Success(SolveDexResponseCode.Success, convertResponseToCoreMetadata(data))
            }

            is ErrorNetworkResult -> {
                // Failures that carry no API response code are reported as HttpError.
                val errorCode = (result.throwable as? SolveDexAPIException)?.responseCode
                    ?: SolveDexResponseCode.HttpError

                SolveDexResult.Failure(errorCode)
            }
        }
    }

    /**
     * Recomputed on every read, so each access converts the cached response afresh.
     */
    override val cachedMetadata: CoreMetadata?
        get() = metadataDataSource.getCachedMetadata()?.let { convertResponseToCoreMetadata(it) }

    override fun updateCacheTtl(ttl: Long) {
        metadataDataSource.updateCacheTtl(ttl)
    }

    /**
     * Null lists become empty lists and missing update or maintenance blocks become their empty
     * values, so callers never see null there.
     */
    private fun convertResponseToCoreMetadata(response: MetadataResponse): CoreMetadata {
        return CoreMetadata(
            country_code = response.country_code,
            game_endpoints = response.game_endpoints ?: emptyList(),
            resource_endpoints = response.resource_endpoints ?: emptyList(),
            resource_hash = response.resource_hash,
            coupon_url = response.coupon_url,
            is_in_review = response.is_in_review,
            remote_configs = response.remote_configs?.map { config ->
                RemoteConfigData(config.key, config.value, config.type)
            } ?: emptyList(),
            update = response.update?.let { resp ->
                UpdateInfo(
                    type = when (resp.type) {
                        "forced" -> UpdateInfo.Type.ForceUpdate
                        "soft" -> UpdateInfo.Type.SoftUpdate
                        else -> UpdateInfo.Type.None
                    },
                    ongoing = resp.ongoing,
                    download_url = resp.download_url,
                    market_available = resp.market_available
                )
            } ?: UpdateInfo.getEmpty(),
            maintenance = response.maintenance?.let { resp ->
                MaintenanceInfo(
                    ongoing = resp.ongoing,
                    url = resp.url,
                    message = resp.message,
                    end_time = resp.end_time,
                    extra = resp.extra
                )
            } ?: MaintenanceInfo.getEmpty()
        )
    }
}
