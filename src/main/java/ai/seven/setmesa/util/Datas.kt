/*
 * Turns epoch-millisecond timestamps into pt-BR date and time text, finds local midnight for a
 * given moment, and renders an elapsed span as hours and minutes.
 */
package ai.seven.setmesa.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object Datas {
    /**
     * These formatters use the device's default time zone and are shared by every call.
     */
    private val horaMinuto = SimpleDateFormat("HH:mm", Locale("pt", "BR"))
    private val completo = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale("pt", "BR"))
    private val dia = SimpleDateFormat("dd/MM/yyyy", Locale("pt", "BR"))

    fun hora(ms: Long): String = horaMinuto.format(Date(ms))
    fun completa(ms: Long): String = completo.format(Date(ms))
    fun dia(ms: Long): String = dia.format(Date(ms))

    /** 00:00 do dia de [agora], em epoch millis. */
    fun inicioDoDia(agora: Long = System.currentTimeMillis()): Long {
        // Calendar.getInstance uses the default time zone, so the result is local midnight.
        val c = Calendar.getInstance()
        c.timeInMillis = agora
        c.set(Calendar.HOUR_OF_DAY, 0)
        c.set(Calendar.MINUTE, 0)
        c.set(Calendar.SECOND, 0)
        c.set(Calendar.MILLISECOND, 0)
        return c.timeInMillis
    }

    fun duracao(inicioMs: Long, fimMs: Long = System.currentTimeMillis()): String {
        // Integer division drops partial minutes, and a negative span becomes 0. For example, 125
        // minutes gives "2h 5min" and 59 minutes gives "59min".
        val minutos = ((fimMs - inicioMs) / 60000).coerceAtLeast(0)
        val h = minutos / 60
        val m = minutos % 60
        return if (h > 0) "${h}h ${m}min" else "${m}min"
    }
}
