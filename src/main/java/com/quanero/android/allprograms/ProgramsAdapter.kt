/*
 * Backs an alphabetical ListView with fast-scroll sections. updateData sorts the programs and, in
 * one pass, stores each new first letter in sections and the index where it begins in
 * sectionStarts; the two arrays stay parallel. getView and both SectionIndexer lookups read those
 * arrays, so a letter header shows only on the row whose position equals its section's start.
 */
package com.quanero.android.allprograms

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.SectionIndexer
import android.widget.TextView
import com.quanero.android.common.data.rest.dto.ProgramObject
import no.quanero.android.R
import java.text.Collator
import java.util.Locale

/**
 * The all-programs list in alphabetical order, in sections by first letter for fast scrolling; a
 * row that starts a section shows its letter.
 */
class ProgramsAdapter(private val context: Context?, private val listener: FormatClickListener) : BaseAdapter(), SectionIndexer {

    interface FormatClickListener {
        fun onFormatSelected(formatId: String, thumbnailUrl: String)
    }

    private var programs: List<ProgramObject> = emptyList()
    private var sections: Array<String> = emptyArray()
    private var sectionStarts: IntArray = IntArray(0)

    fun updateData(items: List<ProgramObject>?) {
        // A Norwegian Bokmål collator places Æ, Ø and Å after Z; null titles compare as empty
        // strings and so sort first.
        val collator = Collator.getInstance(Locale("nb", "NO"))
        programs = items.orEmpty().sortedWith(Comparator { a, b -> collator.compare(a.title.orEmpty(), b.title.orEmpty()) })
        val letters = ArrayList<String>()
        val starts = ArrayList<Int>()
        programs.forEachIndexed { index, program ->
            val letter = sectionOf(program)
            // A new section starts only where the letter differs from the previous row, so the
            // sort is what keeps each letter in one section. Example: Anna, Alf, Bo sort to Alf,
            // Anna, Bo and give sections A, B with starts 0, 2.
            if (letters.lastOrNull() != letter) {
                letters.add(letter)
                starts.add(index)
            }
        }
        sections = letters.toTypedArray()
        sectionStarts = starts.toIntArray()
        notifyDataSetChanged()
    }

    private fun sectionOf(program: ProgramObject): String {
        // A null title, or one that is blank after trimming, falls under "#".
        return program.title?.trim()?.firstOrNull()?.toUpperCase()?.toString() ?: "#"
    }

    override fun getCount(): Int = programs.size

    override fun getItem(position: Int): ProgramObject = programs[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context ?: parent.context).inflate(R.layout.allprograms_item, parent, false)
        val program = programs[position]
        val header = view.findViewById<TextView>(R.id.allprograms_item_header)
        val section = getSectionForPosition(position)
        header.text = sections.getOrNull(section)
        header.visibility = if (sectionStarts.getOrNull(section) == position) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.allprograms_item_title).text = program.title
        view.setOnClickListener {
            program.id?.let { id -> listener.onFormatSelected(id, program.images?.thumbnail?.url.orEmpty()) }
        }
        return view
    }

    override fun getSections(): Array<Any> = arrayOf(*sections)

    override fun getPositionForSection(sectionIndex: Int): Int {
        // With no data every section maps to position 0; an out-of-range index is clamped to the
        // first or last section.
        if (sectionStarts.isEmpty()) return 0
        return sectionStarts[sectionIndex.coerceIn(0, sectionStarts.size - 1)]
    }

    override fun getSectionForPosition(position: Int): Int {
        // Scans for the last section starting at or before position, stopping at the first start
        // past it; returns 0 when there are no sections.
        var section = 0
        for (i in sectionStarts.indices) {
            if (sectionStarts[i] <= position) section = i else break
        }
        return section
    }
}
