/*
 * Keeps a ConfigStore's data current from version strings pushed into updates. Each newer numeric
 * version fetches its config item. The data is then moved to that item's content version, either
 * by a diff against the local file or by a full zip download. Both paths check an MD5 before
 * handing the unzipped content to onApply and saving the new version code and data version.
 */
package abtest

import app.json.GsonHolder
import configenv.ConfigEnv
import app.log2.Logger2
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okio.BufferedSource
import okio.HashingSource
import okio.Okio
import rx.functions.Func1
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject
import util.readZipFile
import util.unzipBody
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

class ABPatchWorker(
  private val onApply: (BufferedSource, ConfigStore) -> Unit,
  internal val config: ConfigStore
) {

  companion object {

    /**
     * Runs a synchronous GET. A failed status closes the response and throws IOException, so
     * callers close only successful responses.
     */
    @Throws(IOException::class)
    private fun fetchResponse(worker: ABPatchWorker, path: String): Response {
      val request = Request.Builder().url(path).build()
      val response = (ConfigEnv.contextProvider() as OkHttpClient).newCall(request).execute();
      if (!response.isSuccessful) {
        response.close()
        throw IOException("Unexpected: $response")
      }
      return response
    }

    /**
     * Downloads <dataPath>/<channel>_<version>.zip and returns its currentItem. A failed status or
     * an IOException yields null. Other exceptions, such as Gson parse errors, propagate to the
     * pipeline.
     */
    private fun fetchNode(worker: ABPatchWorker, version: Long): ConfigItem? {
      try {
        val request =
          Request.Builder().url("${worker.config.dataPath}/${ConfigEnv.channel}_$version.zip")
            .build()
        val response = (ConfigEnv.contextProvider() as OkHttpClient).newCall(request).execute()
        response.use {
          if (response.isSuccessful) {
            val content = response.unzipBody().string()
            val result = GsonHolder.GSON.fromJson<ConfigStruct>(content, ABResponseTypeToken().type)
            return result.currentItem
          }
        }
      } catch (e: IOException) {
        Logger2.error(worker.logger, "IO failed", e)
      }
      return null
    }
  }


  internal val logger = config.config.platform + ".Worker"
  internal val updates = PublishSubject.create<String>()
  /**
   * Used as a concurrent set of version codes that failed with non-IO errors; the values are
   * ignored.
   */
  private val failedVersions = ConcurrentHashMap<Long, Any>()

  private fun applyItem(longValue: Long, item: ConfigItem) {
    Logger2.info(logger, item.toString())
    val dataVersion = config.getDataVersion()
    // When the content version is unchanged, only the version code moves and nothing is
    // downloaded.
    if (item.cv == dataVersion) {
      config.versionCode = longValue
    } else {
      // Diff Patch
      val dataDir = config.envContext.baseDir
      // For example, data version 5 and item cv 7 give base <platform>_5.json and target
      // <platform>_7.json.
      val baseFile = File(dataDir, config.config.platform + "_" + dataVersion + ".json")
      val patchedFile = File(dataDir, config.config.platform + "_" + item.cv + ".json")
      val fileMover = ConfigEnv.fileMover

      var applied = false
      try {
        // The diff path needs a file mover and an existing base file. Any exception leaves applied
        // false, so the full download below runs.
        applied = fileMover != null && baseFile.exists() &&
          applyPatch(
            item,
            longValue,
            dataDir,
            baseFile,
            patchedFile,
            fileMover
          )
      } catch (e: IOException) {
        patchedFile.delete()
        Logger2.error(logger, "IO Failed", e)
      } catch (e: Exception) {
        patchedFile.delete()
        Logger2.error(logger, "Apply patch failed", e)
      }
      if (!applied) {
        try {
          val response = fetchResponse(this, item.url)
          val source = HashingSource.md5(response.body()!!.source())
          Okio.buffer(source).use { input ->
            Okio.sink(patchedFile).use { sink ->
              input.readAll(sink)
            }
          }

          val hexString = source.hash().hex()
          // hex() is lowercase, so the expected digest is lowercased before comparing.
          if (hexString == item.md5!!.lowercase()) {
            readZipFile(patchedFile).use {
              onApply(it, config)
            }
            config.versionCode = longValue
            config.setDataVersion(item.cv)
            baseFile.delete()
          }
        } catch (e: IOException) {
          patchedFile.delete()
          Logger2.error(logger, "IO failed", e)
        } catch (e: Exception) {
          patchedFile.delete()
          // Non-IO failures mark the version so the pipeline skips it, while IO failures stay
          // retryable on a later update.
          failedVersions[longValue] = this
          Logger2.error(logger, "Something error", e)
        }
      }
    }
  }

  /**
   * Fetches the patch for the current data version and lets fileMover build patchedFile from
   * baseFile and the patch. It applies the result only if its MD5 matches. Returning false sends
   * the caller to the full download.
   */
  @Throws(IOException::class)
  private fun applyPatch(
    item: ConfigItem,
    keyNode: Long,
    dataDir: File,
    baseFile: File,
    patchedFile: File,
    fileMover: ((File, File, File) -> Unit)? = null
  ): Boolean {
    val diff = item.diffs
    if (diff == null) {
      return false
    }
    //Diff patch
    val url = diff[config.getDataVersion()] ?: return false
    val patchResponse = fetchResponse(this, url)

    patchResponse.body()!!.use { body ->
      val patchFile = File(dataDir, config.config.platform + "_" + item.cv + ".patch")
      Okio.sink(patchFile).use { sink ->
        try {
          body.source().readAll(sink)
        } catch (e: IOException) {
          patchFile.delete()
          throw e
        }
      }
      try {
        // The temporary .patch file is deleted whether or not the mover succeeds.
        fileMover?.invoke(baseFile, patchedFile, patchFile)
      } finally {
        patchFile.delete()
      }

      val source = HashingSource.md5(Okio.source(FileInputStream(patchedFile)))
      Okio.buffer(source).use {
        it.readAll(Okio.blackhole())
      }
      val hashFile = source.hash().hex()
      if (hashFile == item.md5!!.lowercase()) {
        readZipFile(patchedFile).use { onApply(it, config) }
        Logger2.info(logger, "patch success")
        config.versionCode = keyNode
        config.setDataVersion(item.cv)
        baseFile.delete()
        return true
      } else {
        patchedFile.delete()
        return false
      }
    }
  }

  private object KeyParser : Func1<String, Long?> {

    override fun call(p1: String): Long? {
      return p1.toLongOrNull()
    }
  }

  private object PatchResultFilter : Func1<Pair<ConfigItem?, Long>?, Boolean> {

    override fun call(p1: Pair<ConfigItem?, Long>?): Boolean {
      return p1?.first != null
    }
  }

  init {
    val clearFailedVersions = { failedVersions.clear() }
    // Updates are handled one at a time on the IO scheduler, and while busy only the newest
    // pending string is kept.
    updates.onBackpressureLatest()
      .observeOn(Schedulers.io())
      .serialize()
      .map(KeyParser)
      .filter { it != null && !failedVersions.containsKey(it) }
      .filter { it!! > config.versionCode }
      .map {
        var f : Pair<ConfigItem?, Long>? = null
        try {
          f = fetchNode(this@ABPatchWorker, it!!) to it
        } catch (e : Exception) {
          failedVersions[it!!] = this@ABPatchWorker
        }
        f
      }
      .filter(PatchResultFilter)
      .doOnNext {
        val longValue = it!!.second
        // versionCode is read again just before applying, so an item applies only if it is still
        // newer at that moment.
        if (longValue > config.versionCode) {
          applyItem(longValue, it.first!!)
        }
      }
      .subscribe()
  }
}
