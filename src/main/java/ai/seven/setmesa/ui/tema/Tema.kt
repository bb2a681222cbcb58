/*
 * Defines the app's Material 3 theme from two fixed color schemes and one typography, which
 * TemaSetMesa picks between and can recolor before wrapping the given content in MaterialTheme. A
 * nonzero ARGB value replaces the primary and secondary roles. In dark mode that value is first
 * lightened by clarear, and in light mode it is used as given. Any color role that neither scheme
 * sets keeps the Material 3 default.
 */
package ai.seven.setmesa.ui.tema

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Named palette colors shared by both schemes. Ambar is used only in the dark scheme and
 * AmbarEscuro only in the light one.
 */
private val Mar = Color(0xFF0F4C5C)
private val MarClaro = Color(0xFF2E7C8F)
private val Ambar = Color(0xFFFFB703)
private val AmbarEscuro = Color(0xFFB07800)
private val Coral = Color(0xFFD62828)
private val Areia = Color(0xFFF7F5F0)

private val ClaroCores: ColorScheme = lightColorScheme(
    primary = Mar,
    onPrimary = Color.White,
    primaryContainer = Color(0xFFCDE7EE),
    onPrimaryContainer = Color(0xFF06303B),
    secondary = AmbarEscuro,
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFFFEDC2),
    onSecondaryContainer = Color(0xFF3D2A00),
    tertiary = MarClaro,
    background = Areia,
    onBackground = Color(0xFF1A1C1E),
    surface = Color.White,
    onSurface = Color(0xFF1A1C1E),
    surfaceVariant = Color(0xFFE6E9EA),
    onSurfaceVariant = Color(0xFF43484B),
    error = Coral,
)

/**
 * run keeps these helper values local to this initializer. Roles not passed here, such as
 * surfaceVariant and secondaryContainer, fall back to darkColorScheme defaults.
 */
private val EscuroCores: ColorScheme = run {
    val corPrincipal = Color(0xFF7FD2E6)
    val corSobrePrincipal = Color(0xFF00363F)
    val corPrincipalContainer = Color(0xFF124C5A)
    val corSobreContainer = Color(0xFFB8EBF8)
    val corSobreSecundaria = Color(0xFF3D2A00)
    val corErro = Color(0xFFFF8A80)

    darkColorScheme(
        primary = corPrincipal,
        onPrimary = corSobrePrincipal,
        primaryContainer = corPrincipalContainer,
        onPrimaryContainer = corSobreContainer,
        secondary = Ambar,
        onSecondary = corSobreSecundaria,
        tertiary = MarClaro,
        background = Color(0xFF101416),
        onBackground = Color(0xFFE2E2E5),
        surface = Color(0xFF181D1F),
        onSurface = Color(0xFFE2E2E5),
        error = corErro,
    )
}

/**
 * Only five text styles are overridden; every other Typography slot keeps the Material 3 default.
 */
private val Tipografia = Typography(
    titleLarge = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.Bold),
    titleMedium = TextStyle(fontSize = 19.sp, fontWeight = FontWeight.SemiBold),
    bodyLarge = TextStyle(fontSize = 17.sp),
    bodyMedium = TextStyle(fontSize = 15.sp),
    labelLarge = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.SemiBold),
)

/** Clareia a cor, aproximando cada canal do branco em 55%. */
private fun clarear(cor: Color): Color {
    // Each channel moves 55% of its distance toward 1, so 0.2 becomes 0.2 + 0.8 × 0.55 = 0.64, and
    // 1.0 stays 1.0. Alpha is not passed, so the result is always opaque.
    val fator = 0.55f
    return Color(
        red = (cor.red + (1f - cor.red) * fator).coerceIn(0f, 1f),
        green = (cor.green + (1f - cor.green) * fator).coerceIn(0f, 1f),
        blue = (cor.blue + (1f - cor.blue) * fator).coerceIn(0f, 1f),
    )
}

/**
 * Tema da casa (Material 3). O modo claro/escuro segue o do sistema por padrão — pode ser
 * sobrescrito. [corEscolhida] (ARGB) substitui a cor primária e a secundária; 0 mantém as padrão.
 */
@Composable
fun TemaSetMesa(
    escuro: Boolean = isSystemInDarkTheme(),
    corEscolhida: Long = 0L,
    conteudo: @Composable () -> Unit,
) {
    val base = if (escuro) EscuroCores else ClaroCores
    // 0L is the sentinel for keeping the scheme's own primary and secondary colors.
    val esquema: ColorScheme = if (corEscolhida == 0L) {
        base
    } else {
        // Color(Long) reads the top byte as alpha. A value like 0xFF2E7C8F is opaque, while
        // 0x2E7C8F has zero alpha until clarear rebuilds it as opaque.
        val cor = Color(corEscolhida)
        if (escuro) {
            // Both roles get the same lightened color, and onPrimary and onSecondary keep the dark
            // scheme's values.
            base.copy(primary = clarear(cor), secondary = clarear(cor))
        } else {
            base.copy(primary = cor, secondary = cor)
        }
    }
    // Every composable inside conteudo reads these colors and text styles through MaterialTheme.
    MaterialTheme(
        colorScheme = esquema,
        typography = Tipografia,
        content = conteudo,
    )
}
