package ai.seven.setmesa.impressao

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.util.UUID

/**
 * Utilitário de Bluetooth Clássico (SPP) para impressoras térmicas.
 *
 * - listarPareadas(): impressoras já pareadas no Android (Configurações > Bluetooth).
 * - imprimir(): abre o socket RFCOMM na impressora escolhida e envia os bytes ESC/POS.
 *
 * Toda chamada que toca no Bluetooth verifica as permissões necessárias
 * antes. Sem permissão, devolve lista vazia ou Falha amigável.
 */
object ImpressoraBluetooth {

    /** UUID padrão de SPP (porta serial). */
    private val UUID_SPP: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")

    /** Permissões de runtime necessárias conforme a versão do Android. */
    fun permissoesNecessarias(): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN
            )
        } else {
            arrayOf(
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN
            )
        }

    /** true se todas as permissões necessárias já foram concedidas. */
    fun temPermissao(contexto: Context): Boolean =
        permissoesNecessarias().all {
            ContextCompat.checkSelfPermission(contexto, it) == PackageManager.PERMISSION_GRANTED
        }

    /** true se o adaptador Bluetooth existe e está ligado. Não exige permissão. */
    fun bluetoothLigado(): Boolean {
        val adaptador = BluetoothAdapter.getDefaultAdapter()
        return adaptador != null && adaptador.isEnabled
    }

    /**
     * Lista os dispositivos já pareados no aparelho, ordenados pelo nome.
     * Sem permissão ou sem Bluetooth, devolve lista vazia.
     */
    @SuppressLint("MissingPermission")
    fun listarPareadas(contexto: Context): List<ImpressoraPareada> {
        // The permission is checked before touching the adapter, so a missing grant returns an
        // empty list rather than throwing.
        if (!temPermissao(contexto)) return emptyList()
        val adaptador = BluetoothAdapter.getDefaultAdapter() ?: return emptyList()
        if (!adaptador.isEnabled) return emptyList()

        return try {
            adaptador.bondedDevices
                .map { dispositivo ->
                    val nome = dispositivo.name ?: dispositivo.address
                    ImpressoraPareada(nome = nome, mac = dispositivo.address)
                }
                .sortedBy { it.nome }
        } catch (e: SecurityException) {
            // Permissão revogada entre a checagem e a chamada — degrada com segurança.
            emptyList()
        }
    }

    /**
     * Envia [dados] (bytes ESC/POS) para a impressora de MAC [mac].
     * Faz: checa Bluetooth/permissão -> cancela discovery -> cria socket RFCOMM
     * -> connect -> escreve o buffer em pedaços -> close. Toda falha esperada vira
     * [ResultadoImpressao.Falha] com mensagem clara em português.
     * Roda no Dispatchers.IO para não travar a UI.
     */
    @SuppressLint("MissingPermission")
    suspend fun imprimir(contexto: Context, mac: String, dados: ByteArray): ResultadoImpressao =
        withContext(Dispatchers.IO) {
            // A blank MAC is reported before permissions, so the user is pointed to printer setup
            // first.
            if (mac.isBlank()) {
                return@withContext ResultadoImpressao.Falha(
                    "Nenhuma impressora escolhida. Vá em Administração > Impressoras."
                )
            }
            if (!temPermissao(contexto)) {
                return@withContext ResultadoImpressao.Falha(
                    "O app precisa da permissão de Bluetooth. Toque em Permitir quando o Android perguntar."
                )
            }
            val adaptador = BluetoothAdapter.getDefaultAdapter()
                ?: return@withContext ResultadoImpressao.Falha("Este aparelho não tem Bluetooth.")
            if (!adaptador.isEnabled) {
                return@withContext ResultadoImpressao.Falha(
                    "O Bluetooth está desligado. Ligue e tente de novo."
                )
            }

            val dispositivo = try {
                // The platform throws IllegalArgumentException for a malformed address, so a bad
                // saved MAC becomes a readable Falha.
                adaptador.getRemoteDevice(mac)
            } catch (e: IllegalArgumentException) {
                return@withContext ResultadoImpressao.Falha("Endereço de impressora inválido: $mac")
            }

            // Starts as Sucesso, and only the catch blocks overwrite it. Empty dados still
            // connects, skips the loop and reports Sucesso.
            var resultado: ResultadoImpressao = ResultadoImpressao.Sucesso
            var socket: BluetoothSocket? = null

            try {
                // An ongoing device discovery slows down or disrupts RFCOMM connects, so it is
                // stopped before connecting.
                adaptador.cancelDiscovery()

                socket = abrirConexao(dispositivo)
                if (socket == null) {
                    resultado = ResultadoImpressao.Falha(
                        "Não consegui conectar na impressora. Confira se ela está ligada, " +
                            "com papel e perto do aparelho."
                    )
                    // Returning here still runs finally. With a null socket there is nothing to
                    // close.
                    return@withContext resultado
                }

                val fluxo = socket.outputStream
                // Envia em pedaços, com uma pausa curta entre eles.
                val pedaco = 256
                var posicao = 0
                while (posicao < dados.size) {
                    // For example, 600 bytes are sent as 256, 256 and 88, with a 20 ms pause after
                    // each.
                    val fim = minOf(posicao + pedaco, dados.size)
                    fluxo.write(dados, posicao, fim - posicao)
                    fluxo.flush()
                    posicao = fim
                    Thread.sleep(20)
                }
                // Pequena pausa para o buffer terminar de descarregar na térmica antes do close.
                Thread.sleep(400)
            } catch (e: SecurityException) {
                resultado = ResultadoImpressao.Falha(
                    "Permissão de Bluetooth negada pelo Android."
                )
            } catch (e: IOException) {
                resultado = ResultadoImpressao.Falha(
                    "Falha ao imprimir: ${e.message ?: "conexão perdida"}. " +
                        "Confira papel, bateria e distância."
                )
            } catch (e: Exception) {
                resultado = ResultadoImpressao.Falha(
                    "Erro inesperado na impressão: ${e.message}"
                )
            } finally {
                // Errors on close are swallowed so they never replace the result already set.
                try { socket?.close() } catch (_: IOException) { /* já fechado */ }
            }
            resultado
        }

    /**
     * Tenta abrir o socket de três formas: segura, insegura e por reflexão (canal 1).
     * Devolve null se todas falharem.
     */
    @SuppressLint("MissingPermission")
    private fun abrirConexao(dispositivo: BluetoothDevice): BluetoothSocket? {
        // 1) Via padrão segura.
        try {
            // Each attempt must both create and connect. Any exception at either step moves on to
            // the next method.
            val s = dispositivo.createRfcommSocketToServiceRecord(UUID_SPP)
            conectarOuFechar(s)
            return s
        } catch (_: Exception) {
            // cai para a tentativa insegura
        }
        // 2) Via insegura.
        try {
            val s = dispositivo.createInsecureRfcommSocketToServiceRecord(UUID_SPP)
            conectarOuFechar(s)
            return s
        } catch (_: Exception) {
            // cai para o fallback por reflexão
        }
        // 3) Fallback por reflexão (canal 1).
        return try {
            // The hidden createRfcommSocket(int) skips the UUID service lookup and connects
            // straight to RFCOMM channel 1.
            val metodo = dispositivo.javaClass.getMethod("createRfcommSocket", Int::class.javaPrimitiveType)
            val s = metodo.invoke(dispositivo, 1) as BluetoothSocket
            conectarOuFechar(s)
            s
        } catch (_: Exception) {
            // Null means all three attempts failed. The caller turns that into a Falha.
            null
        }
    }

    /** Conecta o socket; se a conexão falhar, fecha-o antes de passar o erro adiante. */
    private fun conectarOuFechar(s: BluetoothSocket) {
        try { s.connect() } catch (e: Exception) {
            try { s.close() } catch (_: IOException) { /* já fechado */ }
            throw e
        }
    }
}
