/*
 * Keeps named keyword groups parsed from a JSON object in one shared, class-wide set. loadFromJson
 * clears the set and then adds one group for each key whose value is an object with a non-empty
 * "k" string: "k" is split on commas into the keywords, and "v" becomes the value. Each getter
 * returns null when CrashReporter.isDisabled is true for the instance or class. Each getter also
 * returns null after passing any thrown error to CrashReporter.report. getNames and getAllEntries
 * return copies taken at the moment of the call.
 */
package unnamed

import java.util.ArrayList
import java.util.HashSet
import java.util.concurrent.CopyOnWriteArraySet
import org.json.JSONException
import org.json.JSONObject

class KeywordGroup private constructor(name: String, keywords: List<String>, value: String) {
    private val name: String
    private val keywords: List<String>
    private val value: String

    fun getName(): String? {
        if (CrashReporter.isDisabled(this)) {
            return null
        }
        try {
            return name
        } catch (t: Throwable) {
            CrashReporter.report(t, this)
        }
        return null
    }

    fun getKeywords(): List<String>? {
        if (CrashReporter.isDisabled(this)) {
            return null
        }
        try {
            // A fresh copy is returned, so callers cannot change the stored list.
            return ArrayList<String>(keywords)
        } catch (t: Throwable) {
            CrashReporter.report(t, this)
        }
        return null
    }

    fun getValue(): String? {
        if (CrashReporter.isDisabled(this)) {
            return null
        }
        try {
            return value
        } catch (t: Throwable) {
            CrashReporter.report(t, this)
        }
        return null
    }

    init {
        this.name = name
        this.keywords = keywords
        this.value = value
    }

    companion object {
        /**
         * KeywordGroup is not a data class, so the set compares entries by identity. Two groups
         * with the same content can both be present.
         */
        private val entries: MutableSet<KeywordGroup> = CopyOnWriteArraySet<KeywordGroup>()

        fun getEntries(): MutableSet<KeywordGroup>? {
            if (CrashReporter.isDisabled(KeywordGroup::class.java)) {
                return null
            }
            try {
                return entries
            } catch (t: Throwable) {
                CrashReporter.report(t, KeywordGroup::class.java)
            }
            return null
        }

        private fun parseEntries(jsonObject: JSONObject) {
            val keys: Iterator<String> = jsonObject.keys()
            while (keys.hasNext()) {
                val key: String = keys.next()
                val jsonObject2: JSONObject? = jsonObject.optJSONObject(key)
                if (jsonObject2 == null) {
                    continue
                }
                val rawKeywords: String = jsonObject2.optString("k")
                val value: String = jsonObject2.optString("v")
                if (rawKeywords.length == 0) {
                    continue
                }
                // Throws NullPointerException if CrashReporter disables the class. Example:
                // "k":"a,,b" splits to ["a","","b"], so empty keywords are kept.
                getEntries()!!.add(KeywordGroup(key, rawKeywords.split(","), value))
            }
        }

        /**
         * Names that come back as null are collected too, and the HashSet collapses duplicate
         * names into one.
         */
        fun getNames(): MutableSet<String?> {
            val names: MutableSet<String?> = HashSet()
            for (entry in getEntries()!!) {
                names.add(entry.getName())
            }
            return names
        }

        fun getAllEntries(): MutableSet<KeywordGroup> {
            return HashSet<KeywordGroup>(getEntries()!!)
        }

        fun loadFromJson(json: String) {
            try {
                // The constructor parses the whole string before parseEntries runs, and
                // parseEntries only uses opt lookups. So malformed JSON leaves the set empty, and
                // the exception is swallowed.
                getEntries()!!.clear()
                val root: JSONObject = JSONObject(json)
                parseEntries(root)
            } catch (ignored: JSONException) {
            }
        }
    }
}
