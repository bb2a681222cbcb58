/*
 * Android foreground service that keeps a ServidorCentral running while a persistent notification
 * shows the address that terminals should use. onCreate creates the channel and enters the
 * foreground with placeholder text. It then builds the server from the app's repository and this
 * service's IO scope, starts it, and replaces the text with the real address. The companion starts
 * or stops the service and exposes the running server statically for estaNoAr. Every
 * onStartCommand refreshes the address, and onDestroy stops the server, clears that reference and
 * cancels the scope.
 */
package ai.seven.setmesa.rede.central

import ai.seven.setmesa.MainActivity
import ai.seven.setmesa.R
import ai.seven.setmesa.SetMesaApp
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * Serviço em primeiro plano que mantém a central no ar, com uma notificação fixa
 * mostrando o endereço para os terminais.
 */
class ServicoCentral : Service() {

    /**
     * SupervisorJob keeps one failing child coroutine from cancelling its siblings; the scope
     * lives until onDestroy cancels it.
     */
    private val escopo = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        criarCanal()
        // Promove a primeiro plano logo no início.
        startForeground(ID_NOTIFICACAO, montarNotificacao("Ligando a central…"))

        // The cast requires the application class to be SetMesaApp, otherwise it throws
        // ClassCastException.
        val novo = ServidorCentral((applicationContext as SetMesaApp).repositorio, escopo)
        // Published before comecar, so other threads can see the instance while it is still
        // starting.
        servidor = novo
        novo.comecar()
        // A null address from EnderecoLocal produces the no-network text instead of an address.
        atualizarNotificacao()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY: se o sistema matar o processo, ele recria o serviço sozinho.
        atualizarNotificacao()
        return START_STICKY
    }

    override fun onDestroy() {
        // The server is stopped before the scope is cancelled, and the static reference is cleared
        // so estaNoAr returns false.
        servidor?.parar()
        servidor = null
        escopo.cancel()
        super.onDestroy()
    }

    /** Mostra o endereço atual na notificação (ele muda ao trocar de rede/hotspot). */
    private fun atualizarNotificacao() {
        val endereco = EnderecoLocal.enderecoCompleto(ServidorCentral.PORTA)
        val texto = if (endereco == null) {
            "Sem rede. Ligue o WiFi ou o ponto de acesso."
        } else {
            "Terminais devem apontar para $endereco"
        }
        val gerente = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        gerente.notify(ID_NOTIFICACAO, montarNotificacao(texto))
    }

    private fun montarNotificacao(texto: String): Notification {
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, and FLAG_IMMUTABLE is
        // required on recent Android versions.
        val abrir = PendingIntent.getActivity(
            this, 0,
            Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        return NotificationCompat.Builder(this, CANAL)
            .setContentTitle("SET Mesa · central ligada")
            .setContentText(texto)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setOngoing(true) // não pode ser arrastada para fora
            .setContentIntent(abrir)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()
    }

    private fun criarCanal() {
        // Notification channels exist only from API 26, and older versions ignore the channel id
        // passed to the builder.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val canal = NotificationChannel(
            CANAL, "Central do SET Mesa",
            NotificationManager.IMPORTANCE_LOW // avisa, não apita
        ).apply {
            description = "Mantém a central atendendo os terminais do restaurante."
            setShowBadge(false)
        }
        val gerente = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        gerente.createNotificationChannel(canal)
    }

    companion object {
        private const val CANAL = "setmesa_central"
        /**
         * The same id is passed to startForeground and notify, so each update replaces the one
         * notification.
         */
        private const val ID_NOTIFICACAO = 4711

        /** Servidor em execução, ou null se a central está desligada. */
        @Volatile
        var servidor: ServidorCentral? = null
            private set

        fun ligar(contexto: Context) {
            val intent = Intent(contexto, ServicoCentral::class.java)
            ContextCompat.startForegroundService(contexto, intent)
        }

        fun desligar(contexto: Context) {
            contexto.stopService(Intent(contexto, ServicoCentral::class.java))
        }

        /**
         * A null server, or one whose rodando is false, both give false.
         */
        fun estaNoAr(): Boolean = servidor?.rodando == true
    }
}
