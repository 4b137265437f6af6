/*
 * Binds a replaceable list of messages to rows inflated from list_item_message. The adapter holds
 * the list by reference and only swaps it as a whole through updateRows.
 */
package com.melrovex.deltagare.feature.constructor.listrows

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melrovex.deltagare.R
import com.melrovex.deltagare.model.messages.Messages

/**
 * Lists messages (sender, date and subject); a tap hands the message to touchListener.
 */
class MessagesListAdapter(
    private var messages: List<Messages>,
    private val touchListener: (Messages) -> Boolean
) : RecyclerView.Adapter<MessagesListAdapter.MessageViewHolder>() {

    /**
     * Replaces the whole list.
     */
    fun updateRows(messages: List<Messages>) {
        this.messages = messages
        // No finer change information is given, so every visible row is rebound, even when only
        // one message changed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_message, parent, false)
        return MessageViewHolder(view)
    }

    override fun getItemCount(): Int {
        return messages.size
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        holder.bind(messages[position])
    }

    inner class MessageViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each bind resets the click listener, so a recycled row passes its current message and
         * not the one it showed before. The listener's Boolean result is ignored here.
         */
        fun bind(message: Messages) {
            view.findViewById<TextView>(R.id.textViewMessageFrom)!!.text = message.messageFrom
            view.findViewById<TextView>(R.id.textViewMessageDate)!!.text = message.dateTimeCreated
            view.findViewById<TextView>(R.id.textViewMessageSubject)!!.text = message.subject
            view.setOnClickListener { touchListener.invoke(message) }
        }
    }
}
