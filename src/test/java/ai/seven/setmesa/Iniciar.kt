package ai.seven.setmesa

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.system.exitProcess

/**
 * Início do app sob o Robolectric (o host Android aqui): `mvn -q test-compile exec:exec`.
 * Sobe SetMesaApp e MainActivity como o manifesto declara, imprime o que a tela mostra
 * (a árvore de semântica do Compose) e salva um PNG da tela em saida/tela.png.
 */
object Iniciar {
    @JvmStatic
    fun main(args: Array<String>) {
        val resultado = JUnitCore.runClasses(TelaInicial::class.java)
        resultado.failures.forEach { println(it.trace) }
        exitProcess(if (resultado.wasSuccessful()) 0 else 1)
    }
}

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w600dp-h900dp-mdpi")
class TelaInicial {
    @get:Rule
    val regra = createAndroidComposeRule<MainActivity>()

    @Test
    fun mostrar() {
        // As sementes entram numa corrotina; espera o nome do gerente aparecer.
        runCatching {
            regra.waitUntil(15_000) { regra.onAllNodesWithText("Dono").fetchSemanticsNodes().isNotEmpty() }
        }
        regra.waitForIdle()
        println(regra.onRoot().printToString(maxDepth = Int.MAX_VALUE))
        val tela = regra.activity.window.decorView
        val imagem = Bitmap.createBitmap(tela.width, tela.height, Bitmap.Config.ARGB_8888)
        tela.draw(Canvas(imagem))
        val arquivo = File("saida/tela.png").apply { parentFile?.mkdirs() }
        arquivo.outputStream().use { imagem.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Tela salva em ${arquivo.absolutePath}")
    }
}
