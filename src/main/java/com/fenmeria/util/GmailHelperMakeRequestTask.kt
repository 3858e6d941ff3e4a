/*
 * Sends a report email through the Gmail API from a background task. createEmail builds a MIME
 * message from text and an optional attached file. sendMessage serializes it, base64-encodes it
 * and submits it as a raw message from the signed-in account. The task reads the subject, body and
 * file from GmailHelper and shows the helper's progress dialog while it runs. It then reports
 * success or failure through onPostExecute, or through onCancelled when an exception occurred.
 */
package com.fenmeria.util

import android.os.AsyncTask

import com.google.android.gms.common.GoogleApiAvailability
import com.google.api.client.extensions.android.http.AndroidHttp
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import com.google.api.client.json.jackson2.JacksonFactory
import com.google.api.services.gmail.Gmail
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.reposwaiter.R

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.Properties

import javax.activation.DataHandler
import javax.activation.FileDataSource
import javax.mail.Message
import javax.mail.MessagingException
import javax.mail.Session
import javax.mail.internet.InternetAddress
import javax.mail.internet.MimeBodyPart
import javax.mail.internet.MimeMessage
import javax.mail.internet.MimeMultipart

import org.apache.commons.codec.Charsets
import org.apache.commons.codec.binary.Base64

/**
 * Builds the message on a default Session with empty properties, addressed to the first argument
 * and sent from the second.
 */
@Throws(MessagingException::class)
fun createEmail(to: String, from: String?, subject: String?, bodyText: String?, file: File?): MimeMessage {
    val props = Properties()

    val session = Session.getDefaultInstance(props, null)

    val email = MimeMessage(session)

    val tAddress = InternetAddress(from)
    val fAddress = InternetAddress(to)

    email.addRecipient(Message.RecipientType.TO, fAddress)
    email.setFrom(tAddress)
    email.setSubject(subject)


    // The text part is always added first; a second part is added only when a file is given, and
    // that part is named after the file.
    val multipart = MimeMultipart()
    val textPart = MimeBodyPart()
    textPart.setText(bodyText)
    multipart.addBodyPart(textPart)

    if (file != null) {
        val filePart = MimeBodyPart()
        filePart.setContent(bodyText, "text/plain")
        val fds = FileDataSource(file)
        filePart.dataHandler = DataHandler(fds)
        filePart.fileName = file.name
        multipart.addBodyPart(filePart)
    }

    email.setContent(multipart)

    return email
}

@Throws(IOException::class, MessagingException::class)
fun sendMessage(service: Gmail, emailContent: MimeMessage): String {
    val baos = ByteArrayOutputStream()
    emailContent.writeTo(baos)
    val bytes = baos.toByteArray()
    // Passing true selects chunked base64 output, which inserts line breaks into the encoded text.
    val encodedEmail = Base64.encodeBase64(bytes, true)
    val rawMessageBytes = if (encodedEmail == null) null else String(encodedEmail, Charsets.US_ASCII)
    val message = com.google.api.services.gmail.model.Message()
    message.raw = rawMessageBytes

    // "me" addresses the mailbox of the account behind the credential; the returned id of the sent
    // message becomes the task result.
    val m = service.users().messages().send("me", message).execute()
    GmailHelper.log.info("Message id: ${m.id}")
    GmailHelper.log.info(m.toPrettyString())
    return m.id
}

class GmailHelperMakeRequestTask(private val helper : GmailHelper, credential: GoogleAccountCredential) : AsyncTask<Any?, Any?, Any?>() {

    /**
     * Set by doInBackground before cancelling, so that onCancelled can choose how to report the
     * error.
     */
    var mLastError: Exception? = null

    val mService: Gmail

    init {
        // Picks the application name given to the Gmail client by comparing flavor descriptions
        // with "waiterPlay", and falls back to an empty string.
        val po = if (Constants.FlavorType.REPOS.description == "waiterPlay" || Constants.FlavorType.REPOS_PLAY_STORE.description == "waiterPlay") {
            Constants.App_Name.REPOS.description
        } else if (Constants.FlavorType.BUPOS.description == "waiterPlay" || Constants.FlavorType.BUPOS_PLAY_STORE.description == "waiterPlay") {
            Constants.App_Name.MARKETPOS.description
        } else if (Constants.FlavorType.WAITER.description == "waiterPlay") {
            Constants.App_Name.WAITER.description
        }  else if (Constants.FlavorType.KITCHEN.description == "waiterPlay") {
            Constants.App_Name.KITCHEN.description
        }

       else
            ""
        val transport = AndroidHttp.newCompatibleTransport()
        val jsonFactory = JacksonFactory.getDefaultInstance()
        mService = Gmail.Builder(
                transport, jsonFactory, credential).setApplicationName(po).build()

    }


    /**
     * Any exception is stored and the task is cancelled, so onCancelled runs instead of
     * onPostExecute and the result is null.
     */
    override fun doInBackground(vararg params: Any?): Any? {
        try {
            return getDataFromApi()
        }catch (e: Exception){
            mLastError = e
            cancel(true)
            return null
        }

    }

    /**
     * Picks the recipient by flavor, and sends from the account selected in AppData.mCredential,
     * which must be non-null here. A MessagingException is printed and "" is returned, which is
     * reported as a failure; an IOException propagates to doInBackground.
     */
    @Throws(IOException::class)
    fun getDataFromApi() : String {
        var mail = "contact@mail-one.example"
        if (Constants.FlavorType.REPOS.description === "waiterPlay" || Constants.FlavorType.REPOS_PLAY_STORE.description === "waiterPlay") {
            mail = "contact@mail-one.example"
        } else if (Constants.FlavorType.BUPOS.description === "waiterPlay" || Constants.FlavorType.BUPOS_PLAY_STORE.description === "waiterPlay") {
            mail = "contact@mail-two.example"
        }
        val from = AppData.mCredential!!.selectedAccountName
        val subject = helper.subject
        val text = helper.body
        val file = helper.destinationFile
        try {
            val email = createEmail(mail, from, subject, text, file)
            return sendMessage(this.mService, email)
        } catch (e: MessagingException) {
            e.printStackTrace()
        }

        return ""
    }




    override fun onPreExecute() {
        helper.mProgress.show()
    }

    /**
     * A null or empty id is reported as a failed report, and any other id as a successful one.
     */
    override fun onPostExecute(output: Any?) {
        output as String?
        helper.mProgress.dismiss()
        if (output==null || output.length==0) {
            GmailHelper.log.info("Message output : No results returned")
            helper.showMessage(LoginActivity.getStringResources().getString(R.string.failreport))
        } else{
            helper.showMessage(LoginActivity.getStringResources().getString(R.string.successreport))
            GmailHelper.log.info("Message output:$output")
        }


    }

    override fun onCancelled() {
        helper.mProgress.dismiss()
        if (mLastError != null) {
            // A Play Services problem shows Google's error dialog with request code 1002, and a
            // recoverable auth error asks the helper to sign in again. Any other error shows the
            // failure message.
            if (mLastError is GooglePlayServicesAvailabilityIOException ) {
                val connectionStatusCode = (mLastError as GooglePlayServicesAvailabilityIOException).getConnectionStatusCode()
                GoogleApiAvailability.getInstance().getErrorDialog(
                        helper.activity, connectionStatusCode,
                        1002)?.show()
            } else if (mLastError is UserRecoverableAuthIOException ) {
                helper.requestSignIn()
            } else {
                helper.showMessage(LoginActivity.getStringResources().getString(R.string.failreport))
                GmailHelper.log.error("The following error occurred:\n${mLastError}")

            }
        } else {
            // Cancelled without a recorded error, so only the generic failure message is shown.
            helper.showMessage(LoginActivity.getStringResources().getString(R.string.failreport))
            GmailHelper.log.error("Request Cancelled.")
        }

    }

}
