package ai.seven.setmesa.rede.central

import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.Collections

/**
 * Descobre o endereço IPv4 deste aparelho na rede local.
 */
object EnderecoLocal {

    // Ordem de preferência das interfaces: o normal é rede Wi-Fi (wlan*);
    // o ponto de acesso do próprio aparelho costuma aparecer como ap0/swlan0.
    private val PREFERIDAS = listOf("wlan", "ap", "swlan", "eth", "rndis")

    /** Endereço IPv4 deste aparelho (ex.: "192.168.15.42"), ou null se não há rede. */
    fun descobrir(): String? {
        val candidatos = mutableListOf<Pair<Int, String>>()
        try {
            for (ni in Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp || ni.isLoopback) continue
                val nome = ni.name?.lowercase().orEmpty()
                // Weight is the index of the first matching prefix; names matching none get 99, so
                // any listed interface wins over them.
                val peso = PREFERIDAS.indexOfFirst { nome.startsWith(it) }
                    .let { if (it < 0) 99 else it }
                for (end in Collections.list(ni.inetAddresses)) {
                    if (end.isLoopbackAddress) continue
                    // IPv4 apenas.
                    if (end is Inet4Address) {
                        val ip = end.hostAddress ?: continue
                        // 169.254.x.x é endereço link-local, ignorado.
                        if (ip.startsWith("169.254.")) continue
                        candidatos.add(peso to ip)
                    }
                }
            }
        } catch (_: Exception) {
            // Any failure while listing interfaces is reported as no network, same as finding no
            // address.
            return null
        }
        // Lowest weight wins and ties keep the first one found; with no candidates the result is
        // null.
        return candidatos.minByOrNull { it.first }?.second
    }

    /** "ip:porta", ou null se não há rede. */
    fun enderecoCompleto(porta: Int): String? = descobrir()?.let { "$it:$porta" }
}
