/*
 * Test screen: its button runs a let-scoping demo, and a per-key counter map is logged after each
 * change.
 */
package com.norteren.yun.activity.test

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.widget.Button
import com.norteren.yun.R
import java.util.HashMap

class TestActivityKt : AppCompatActivity() {
    private val countMap: HashMap<String, Int> = HashMap()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_kt)
        findViewById<Button>(R.id.button).setOnClickListener { test() }
    }

    /**
     * Inside the first let, it is the lambda's value "a", but the outer val takes the Int that
     * Log.w returns, so the last line logs that number.
     */
    fun test() {
        val it = "a".let {
            Log.w("kotlin", "it=$it")
        }
        "a".let {
            Log.d("kotlin", "string =$it")
        }
        Log.d("kotlin", "let =$it")
    }

    /**
     * 这里计算以key为键的数量，每调用一次加一
     */
    fun add(key: String) {
        if (countMap.containsKey(key)) {
            countMap[key] = countMap[key]!! + 1
        } else {
            countMap[key] = 1
        }
        Log.d("wz", countMap.toString())
    }
    /**
     * 这里将同一key的数量减一
     */
    fun minus(key: String) {
        // Precondition: the key was added before, else the !! throws.
        countMap[key] = countMap[key]!! - 1
        Log.d("wz", countMap.toString())
    }



}
