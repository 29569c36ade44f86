package com.prisaria.youtubeAPI.models
