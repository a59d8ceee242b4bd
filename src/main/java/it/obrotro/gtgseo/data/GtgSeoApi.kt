/*
 * Declares the Retrofit contract for the GTG SEO backend, where each suspend function becomes one
 * HTTP request against a base URL supplied when the Retrofit instance is built. Every call except
 * login takes the Authorization header as a parameter, so the caller must supply that string on
 * each request, and Retrofit sends it exactly as given. Single-object responses decode into
 * ApiEnvelope and paged collections into ApiListEnvelope. Default arguments fill in paging,
 * ordering and time range, so callers usually pass only the header and an id or filter.
 */
package it.obrotro.gtgseo.data

import kotlinx.serialization.json.JsonElement
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface GtgSeoApi {

    /**
     * The only endpoint sent without an Authorization header; the credentials travel in the
     * serialized LoginBody.
     */
    @POST("login")
    suspend fun login(
        @Body body: LoginBody,
    ): ApiEnvelope<LoginResult>

    @GET("seo/status")
    suspend fun status(
        @Header("Authorization") bearer: String,
    ): ApiEnvelope<IntegrationsStatus>

    @GET("seo/analytics/properties")
    suspend fun ga4Properties(
        @Header("Authorization") bearer: String,
    ): ApiEnvelope<List<Ga4Property>>

    @GET("seo/search-console/sites")
    suspend fun gscSites(
        @Header("Authorization") bearer: String,
    ): ApiEnvelope<List<String>>

    /**
     * The range query always goes out, defaulting to 28 when the caller omits it, and
     * searchConsole uses the same default; property picks which GA4 property the bundle describes.
     */
    @GET("seo/analytics")
    suspend fun analytics(
        @Header("Authorization") bearer: String,
        @Query("property") property: String,
        @Query("range") range: Int = 28,
    ): ApiEnvelope<AnalyticsBundle>

    @GET("seo/search-console")
    suspend fun searchConsole(
        @Header("Authorization") bearer: String,
        @Query("site") site: String,
        @Query("range") range: Int = 28,
    ): ApiEnvelope<SearchConsoleBundle>

    /**
     * Paging is one-based here, with page 1 as the first page, and up to 50 projects per page
     * unless perPage is overridden.
     */
    @GET("seo/projects")
    suspend fun projects(
        @Header("Authorization") bearer: String,
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 50,
    ): ApiListEnvelope<ProjectSummary>

    @GET("seo/projects/{id}")
    suspend fun project(
        @Header("Authorization") bearer: String,
        @Path("id") id: Int,
    ): ApiEnvelope<ProjectDetail>

    /**
     * A POST with no body: the project id in the path is the only input, and the result reports
     * the refresh outcome.
     */
    @POST("seo/projects/{id}/refresh")
    suspend fun refreshProject(
        @Header("Authorization") bearer: String,
        @Path("id") id: Int,
    ): ApiEnvelope<RefreshResult>

    @POST("seo/projects/{id}/keywords")
    suspend fun addKeywords(@Header("Authorization") bearer: String, @Path("id") id: Int, @Body body: AddKeywordsBody): ApiEnvelope<AddKeywordsResult>

    /**
     * When isRead is null Retrofit leaves the is_read parameter out of the URL entirely, so the
     * default asks for alerts with no read-state filter.
     */
    @GET("seo/alerts")
    suspend fun alerts(
        @Header("Authorization") bearer: String,
        @Query("is_read") isRead: Int? = null,
        @Query("per_page") perPage: Int = 50,
    ): ApiListEnvelope<AlertItem>

    /**
     * The response is kept as a raw JsonElement, so callers get no typed model back and usually
     * only care that the envelope arrived; the body defaults to a fresh MarkReadBody.
     */
    @PATCH("seo/alerts/{id}")
    suspend fun markAlertRead(
        @Header("Authorization") bearer: String,
        @Path("id") id: Int,
        @Body body: MarkReadBody = MarkReadBody(),
    ): ApiEnvelope<JsonElement>

    /**
     * Same PATCH as markAlertRead but on the collection path with no id, so it targets all alerts
     * at once.
     */
    @PATCH("seo/alerts")
    suspend fun markAllAlertsRead(
        @Header("Authorization") bearer: String,
        @Body body: MarkReadBody = MarkReadBody(),
    ): ApiEnvelope<JsonElement>

    /**
     * The endpoints outside the seo prefix use results_per_page plus order_by and order_type
     * instead of per_page. Here the default is 100 websites ordered by score ascending.
     */
    @GET("websites")
    suspend fun websites(
        @Header("Authorization") bearer: String,
        @Query("page") page: Int = 1,
        @Query("results_per_page") resultsPerPage: Int = 100,
        @Query("order_by") orderBy: String = "score",
        @Query("order_type") orderType: String = "asc",
    ): ApiListEnvelope<WebsiteSummary>

    /**
     * Audits are filtered by website_id and default to the 10 newest, since they are ordered by
     * datetime descending.
     */
    @GET("audits")
    suspend fun audits(
        @Header("Authorization") bearer: String,
        @Query("website_id") websiteId: Int,
        @Query("results_per_page") resultsPerPage: Int = 10,
        @Query("order_by") orderBy: String = "datetime",
        @Query("order_type") orderType: String = "desc",
    ): ApiListEnvelope<AuditSummary>

    @GET("audits/{id}")
    suspend fun audit(
        @Header("Authorization") bearer: String,
        @Path("id") id: Int,
    ): ApiEnvelope<AuditDetail>

    /**
     * Lists archived snapshots of one audit, oldest first, up to 25 per page.
     */
    @GET("archived-audits")
    suspend fun archivedAudits(
        @Header("Authorization") bearer: String,
        @Query("audit_id") auditId: Int,
        @Query("results_per_page") resultsPerPage: Int = 25,
        @Query("order_by") orderBy: String = "datetime",
        @Query("order_type") orderType: String = "asc",
    ): ApiListEnvelope<ArchivedAuditSummary>

    @POST("seo/keyword-research")
    suspend fun keywordResearch(
        @Header("Authorization") bearer: String,
        @Body body: KeywordResearchBody,
    ): ApiEnvelope<KeywordResearchResult>

    @GET("seo/ai-visibility")
    suspend fun aiVisibility(
        @Header("Authorization") bearer: String,
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 20,
    ): ApiListEnvelope<AiVisibilitySummary>

    @GET("seo/ai-engine")
    suspend fun aiEngineTests(
        @Header("Authorization") bearer: String,
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 20,
    ): ApiListEnvelope<AiEngineTest>

    @GET("seo/ai-competitor")
    suspend fun aiCompetitorReports(
        @Header("Authorization") bearer: String,
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 20,
    ): ApiListEnvelope<AiCompetitorReport>

    @GET("seo/geo")
    suspend fun geoAudits(
        @Header("Authorization") bearer: String,
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 20,
    ): ApiListEnvelope<GeoAuditSummary>

    @GET("seo/spider")
    suspend fun spiderScans(
        @Header("Authorization") bearer: String,
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 50,
    ): ApiListEnvelope<SpiderScan>

    /**
     * The scan id goes in the path and the pages are paged by query, defaulting to 100 per page.
     */
    @GET("seo/spider/{id}/pages")
    suspend fun spiderPages(
        @Header("Authorization") bearer: String,
        @Path("id") id: Int,
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 100,
    ): ApiListEnvelope<SpiderPage>

    /**
     * Asks for the last 90 days of history for the keyword id unless days is set.
     */
    @GET("seo/keywords/{id}/history")
    suspend fun keywordHistory(@Header("Authorization") bearer: String, @Path("id") id: Int, @Query("days") days: Int = 90): ApiEnvelope<KeywordHistoryResult>

    @GET("seo/prompt-research")
    suspend fun promptResearch(@Header("Authorization") bearer: String, @Query("page") page: Int = 1, @Query("per_page") perPage: Int = 20): ApiListEnvelope<PromptResearchItem>

    @POST("seo/device-tokens")
    suspend fun registerDeviceToken(@Header("Authorization") bearer: String, @Body body: DeviceTokenBody): ApiEnvelope<Map<String, Boolean>>

    /**
     * The token is placed in the path, and Retrofit percent-encodes path values by default, so
     * characters such as a colon or slash do not split the URL.
     */
    @DELETE("seo/device-tokens/{token}")
    suspend fun unregisterDeviceToken(@Header("Authorization") bearer: String, @Path("token") token: String): ApiEnvelope<Map<String, Boolean>>
}
